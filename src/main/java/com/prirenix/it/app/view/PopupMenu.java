/*
 * Popup window, 180 dp wide and as tall as its content, listing MenuEntity rows through
 * MenuAdapter in the ListView of an inflated layout. A tapped row is handed to the
 * OnPopupMenuSelected callback as its row view, without its position, so callers tell rows apart
 * by the view. setOnPopupMenuSelected must be called before any row is tapped, because the click
 * handler calls the callback directly.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirenix.it.app.adapter.MenuAdapter;
import com.prirenix.it.app.bean.MenuEntity;
import com.prirenix.it.app.util.DensityUtils;

import java.util.List;

public class PopupMenu extends PopupWindow{

    private ListView lvPopupList;

    private OnPopupMenuSelected onPopupMenuSelected;

    private int NUM_OF_VISIBLE_LIST_ROWS = 3;

    public PopupMenu(Context context, List<MenuEntity> menuEntityList ) {
        super(context);
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, because the popup window becomes the container once it is
        // set as the content view.
        View rootView = mLayoutInflater.inflate(R.layout.list_view_popupwindow, null);
        lvPopupList = (ListView) rootView.findViewById(R.id.lv_popup_list);

        MenuAdapter adapter = new MenuAdapter(context);
        adapter.setDatalist(menuEntityList);
        lvPopupList.setAdapter(adapter);
        lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPopupMenuSelected.onMenuClick(view);
            }
        });

        // Focusable, so the popup takes key input such as back while it is open; with outside
        // touch enabled and a background set, a touch outside the window dismisses it.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        lvPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.setWidth(DensityUtils.dp2px(context,180));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popupwindow));
        this.setOutsideTouchable(true);

        this.setContentView(rootView);
    }

    public void setOnPopupMenuSelected(
            OnPopupMenuSelected onPopupMenuSelected) {
        this.onPopupMenuSelected = onPopupMenuSelected;
    }

    public void loadFunction() {
    }

    /**
     * 定义抽象接口来处理popup中元素的点击事件，由主调函数自行实现方法。
     * */
    public interface OnPopupMenuSelected {
        public void onMenuClick( View view);
    }
}
