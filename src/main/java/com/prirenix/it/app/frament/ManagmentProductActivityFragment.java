/*
 * Hosts a two-page pager for policy plan type "SALE": a SaleFragment on page 0 and a
 * WarehouseFragment on page 1, with buttons bt1 and bt2 acting as tabs. The tab colours update
 * when a button is clicked and again when the pager settles on a page. Swiping is switched off.
 * onEvent reacts to EventBusBean codes by reloading one child's list or writing a count into a
 * button label. All fields used there are filled in onCreateView.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.it.app.adapter.MyFragmentPagerAdapter;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.view.FragmentViewPager;
import com.prirenix.it.app.view.R;

import java.util.ArrayList;

public class ManagmentProductActivityFragment extends Fragment implements View.OnClickListener {

    private String TAG = "ManagmentProductActivityFragment";
    private SaleFragment saleFragment;
    private WarehouseFragment warehouseFragment;
    private Button b1;
    private Button b2;
    private FragmentViewPager vp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment, null);
        b1 = (Button) view.findViewById(R.id.bt1);
        b2 = (Button) view.findViewById(R.id.bt2);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        // The order of this list fixes the page indices (0 is sale, 1 is warehouse), matching the
        // cases in the selection callback and onClick.
        ArrayList<Fragment> list = new ArrayList<>();
        saleFragment = new SaleFragment();
        // One Bundle is shared by both children, so both receive policyPlanType "SALE".
        Bundle bundle = new Bundle();
        bundle.putString("policyPlanType", "SALE");
        saleFragment.setArguments(bundle);
        warehouseFragment = new WarehouseFragment();
        warehouseFragment.setArguments(bundle);
        list.add(saleFragment);
        list.add(warehouseFragment);
        // Pages are managed by the activity's fragment manager, not this fragment's child manager.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), list);
        vp = (FragmentViewPager) view.findViewById(R.id.vp);
        // setScanScroll(false) turns off swipe paging, leaving the buttons as the way to switch.
        vp.setScanScroll(false);
        vp.setOnSelectedPosition(new FragmentViewPager.OnSelectedPosition() {
            @Override
            public void onSelectedListener(int position, float positionOffset, int state) {
                Log.e(TAG, "position =" + position);
                // Colours change only once scrolling is idle, so intermediate positions during a
                // scroll are ignored.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    switch (position) {
                        case 0:
                            selectedLeft();
                            break;
                        case 1:
                            selectedRight();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        vp.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Count events cast data to Integer and write it into the label, e.g. data 3 gives "出售中 (3)".
     * Refresh events call initListView on the matching child.
     */
    public void onEvent(EventBusBean eventBusBean) {
        LogManager.i(TAG, "" + eventBusBean.eventType);
        switch (eventBusBean.eventType) {
            case EventCode.CODE_REFRESH_SALE_FRAGMENT: // 拉取出售中数据请求
                saleFragment.initListView();
                break;

            case EventCode.CODE_REFRESH_WAREHOUSE_FRAGMENT: // 仓库

                warehouseFragment.initListView();
                break;
            case EventCode.CODE_ACTIVITY_SALE_COUNT:
                Integer sale = (Integer) eventBusBean.data;
                b1.setText("出售中 (" + sale + ")");
                break;
            case EventCode.CODE_ACTIVITY_WAREHOUSE_COUNT:
                Integer storing = (Integer) eventBusBean.data;
                b2.setText("仓库中 (" + storing + ")");
                break;
            default:
                break;
        }
    }

    /**
     * The selected tab gets the theme colour and the other turns black; selectedRight does the
     * reverse.
     */
    public void selectedLeft() {
        b1.setTextColor(getResources().getColor(R.color.theme_color));
        b2.setTextColor(getResources().getColor(R.color.black));
    }

    public void selectedRight() {
        b1.setTextColor(getResources().getColor(R.color.black));
        b2.setTextColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1:
                // The page is set first and then the tabs are recoloured directly, so the click
                // shows at once; the idle callback later applies the same colours again.
                vp.setCurrentItem(0);
                selectedLeft();
                break;
            case R.id.bt2:
                vp.setCurrentItem(1);
                selectedRight();
                break;
        }
    }
}
