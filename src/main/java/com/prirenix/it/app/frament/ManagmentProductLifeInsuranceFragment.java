/*
 * Provides the life-insurance product screen. It is the same two-tab pager as the sale screen, but
 * uses policyPlanType "LIFE", and its children are held by getChildFragmentManager, which ties
 * their lifecycle to this fragment. Clicking bt1 or bt2, or the pager settling on page 0 or 1,
 * recolours the tabs. onEvent updates button labels from the insurance-specific count codes and
 * reloads child lists on the shared refresh codes.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.it.app.adapter.MyFragmentPagerAdapter;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.CustomerDetailEntity;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.view.FragmentViewPager;
import com.prirenix.it.app.view.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 寿险产品
 */
public class ManagmentProductLifeInsuranceFragment extends Fragment implements View.OnClickListener {
    public Fragment[] fragments;
    LinkedList<CustomerDetailEntity> items = new LinkedList<>();
    FragmentViewPager vp;
    private String TAG = "ManagmentProductLifeInsuranceFragment";
    private Button b1;
    private Button b2;
    private SaleFragment saleFragment;
    private WarehouseFragment warehouseFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_shouxian, null);
        b1 = (Button) view.findViewById(R.id.bt1);
        b2 = (Button) view.findViewById(R.id.bt2);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        ArrayList<Fragment> list = new ArrayList<>();
        saleFragment = new SaleFragment();
        Bundle bundle = new Bundle();
        // Both children get this same Bundle, so each sees policyPlanType "LIFE".
        bundle.putString("policyPlanType", "LIFE");
        saleFragment.setArguments(bundle);
        warehouseFragment = new WarehouseFragment();
        warehouseFragment.setArguments(bundle);

        list.add(saleFragment);
        list.add(warehouseFragment);
        // The child fragment manager keeps these pages separate from any other pager in the host
        // activity.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                list);
        vp = (FragmentViewPager) view.findViewById(R.id.vp);
        vp.setScanScroll(false);//禁止左右滑动
        vp.setOnSelectedPosition(new FragmentViewPager.OnSelectedPosition() {
            @Override
            public void onSelectedListener(int position, float positionOffset, int state) {

                // Tab colours follow the pager only once it is idle, so partial scroll positions
                // never recolour the tabs.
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

    /**
     * Codes without a case are ignored, because this switch has no default branch. Count data is
     * cast to Integer, e.g. 5 gives "仓库中 (5)" on bt2.
     */
    public void onEvent(EventBusBean eventBusBean) {
        LogManager.i(TAG, "" + eventBusBean.eventType);
        switch (eventBusBean.eventType) {
            case EventCode.CODE_REFRESH_SALE_FRAGMENT:
                saleFragment.initListView();
                break;
            case EventCode.CODE_INSURANCE_SALE_COUNT:
                Integer sale = (Integer) eventBusBean.data;
                b1.setText("出售中 (" + sale + ")");
                break;
            case EventCode.CODE_INSURANCE_WAREHOUSE_COUNT:
                Integer storing = (Integer) eventBusBean.data;
                b2.setText("仓库中 (" + storing + ")");
                break;
            case EventCode.CODE_REFRESH_WAREHOUSE_FRAGMENT:
                warehouseFragment.initListView();
                break;
        }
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
                // Recolours first, then switches the page; the idle callback then reapplies the
                // same colours.
                selectedLeft();
                vp.setCurrentItem(0);
                break;
            case R.id.bt2:
                selectedRight();
                vp.setCurrentItem(1);
                break;
        }
    }

    public void setfragment() {
    }
}
