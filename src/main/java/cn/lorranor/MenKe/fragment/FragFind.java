/*
 * Shows the discovery page as a set of tappable rows, each opening another screen. The layout is
 * inflated in onCreateView; initView, run from onActivityCreated once getView is available, looks
 * up the five rows and registers this fragment as their click listener. onClick then picks the
 * target activity by the tapped view's id and hands that class to onIntent with null as the last
 * argument.
 */
package cn.lorranor.MenKe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.ui.find.CreateSpaceActivity;
import cn.lorranor.MenKe.ui.find.SearchThreePeopleActivity;
import cn.lorranor.MenKe.ui.find.SpaceActivity;
import cn.lorranor.MenKe.ui.find.StudentLoActivity;

/*
* 发现页
* */
public  class FragFind extends BaseFragment implements View.OnClickListener{

    /**
     * The five clickable rows of the layout, held so that initView can attach the shared listener.
     */
    private RelativeLayout lay_1,lay_2,lay_3,lay_4,lay_5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView(){
        lay_1 = (RelativeLayout) getView().findViewById(R.id.find_lay_1);
        lay_2 = (RelativeLayout) getView().findViewById(R.id.find_lay_2);
        lay_3 = (RelativeLayout) getView().findViewById(R.id.find_lay_3);
        lay_4 = (RelativeLayout) getView().findViewById(R.id.find_lay_4);
        lay_5 = (RelativeLayout) getView().findViewById(R.id.find_lay_5);
        lay_1.setOnClickListener(this);
        lay_2.setOnClickListener(this);
        lay_3.setOnClickListener(this);
        lay_4.setOnClickListener(this);
        lay_5.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Row 1 opens StudentLoActivity, row 2 SearchThreePeopleActivity, row 3 SpaceActivity and
        // row 5 CreateSpaceActivity; any other id falls to default and does nothing.
        switch (v.getId()){
            case R.id.find_lay_1:
                onIntent(getActivity(), StudentLoActivity.class, null);
                break;
            case R.id.find_lay_2:
                onIntent(getActivity(), SearchThreePeopleActivity.class, null);
                break;
            case R.id.find_lay_3:
                onIntent(getActivity(), SpaceActivity.class, null);
                break;
            case R.id.find_lay_5:
                onIntent(getActivity(), CreateSpaceActivity.class, null);
                break;
            default:
                break;
        }

    }
}
