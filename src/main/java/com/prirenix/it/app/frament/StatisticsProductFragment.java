/*
 * Hosts a pager with a single StatisticsProductActivityFragment page, managed through the child
 * fragment manager, plus one button labelled by initButton. A click on that button and an idle
 * pager callback at position 0 or 1 both lead to selectedRight.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirenix.it.app.adapter.FragAdapter;
import com.prirenix.it.app.view.FragmentViewPager;
import com.prirenix.it.app.view.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticsProductFragment extends Fragment implements View.OnClickListener {

    private FragmentViewPager vp;
    private Button b2;
    private String TAG = StatisticsProductFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.product_fragment_houdong, null);
        // b2 must be assigned before initButton runs, because initButton sets its text.
        b2= (Button) v.findViewById(R.id.bt2);
        b2.setOnClickListener(this);
        initButton();
        // The page list has one entry, at index 0.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new StatisticsProductActivityFragment());
        FragAdapter adapter = new FragAdapter(getChildFragmentManager(), list);
        vp = (FragmentViewPager)v.findViewById(R.id.vp);
        vp.setScanScroll(true);
        vp.setOnSelectedPosition(new FragmentViewPager.OnSelectedPosition() {
            @Override
            public void onSelectedListener(int position, float positionOffset, int state) {
                // Logs the position of every callback at error level, before the state check.
                Log.e(TAG,"position ="+position);
                // Acts only when the third callback value is 0. Values 0 and 1 of position both lead to
                // selectedRight; others are ignored.
                if(state == ViewPager.SCROLL_STATE_IDLE)
                {
                    switch (position) {
                        case 0:
                            selectedRight();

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
        return v;
    }
    /**
     * Sets the fixed label of bt2.
     */
    public void initButton(){
        b2.setText("推广赚钱");
    }

    /**
     * Called from the pager listener and from onClick.
     */
    public void selectedRight(){
    }

    @Override
    public void onClick(View view) {
      switch (view.getId()){
          case R.id.bt2://推广赚钱
              // Moves the pager to index 1, then calls selectedRight directly instead of waiting
              // for the pager callback. Other view ids do nothing.
              vp.setCurrentItem(1);
              selectedRight();
              break;
          default:
                  break;
      }
    }

}
