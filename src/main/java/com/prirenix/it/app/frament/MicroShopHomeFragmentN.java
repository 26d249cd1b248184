/*
 * Builds the micro-shop home view. onCreateView inflates the layout, loads the user's avatar into
 * the head image through AppServerCalls, fills the grid with a BaoFengGridAdapter, and makes the
 * authentication row open InfoIdentificationActivity. Only the view references are kept as state.
 */
package com.prirenix.it.app.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.adapter.BaoFengGridAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.view.BaoFengGridView;
import com.prirenix.it.app.view.R;

public class MicroShopHomeFragmentN extends Fragment implements View.OnClickListener{
    private RelativeLayout authenticateLayout;
    private BaoFengGridView myGridView;

    private String TAG = "MicroShopFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.micro_shop_home_fragment_n, null);
        ImageView head = (ImageView) view.findViewById(R.id.head);
        // The avatar request is made during view creation, so it is sent again every time the view
        // is rebuilt.
        AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(head);

        authenticateLayout = (RelativeLayout) view.findViewById(R.id.authenticate_layout);
        authenticateLayout.setOnClickListener(this);


        myGridView = (BaoFengGridView) view.findViewById(R.id.gridview);
        myGridView.setAdapter(new BaoFengGridAdapter(getActivity(), false));

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the authentication row is registered with this listener, so every other id falls
        // through to the default branch.
        switch (v.getId()) {
            case R.id.authenticate_layout:
                Intent intent1 = new Intent(getActivity(),InfoIdentificationActivity.class);
                getActivity().startActivity(intent1);
                break;
            default:
                break;
        }

    }
}
