/*
 * Hosts a ViewPager whose three pages are the FragCircle, FragFollow and FragSchoolFellow
 * fragments, in that order. The pager is looked up and filled in onActivityCreated, after
 * onCreateView has inflated the layout. Each page selection is forwarded to the hosting
 * MainActivity through select1, and callers can switch pages through setCurrentPager once setup
 * has run.
 */
package cn.lorranor.MenKe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorranor.MenKe.R;
import cn.lorranor.MenKe.base.BaseFragment;
import cn.lorranor.MenKe.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/*
* 圈子界面的 ViewPager 嵌套 3 个 fragment
* 1. 发现圈子
* 2. 关注圈子
* 3. 校友圈子
* */
public class FragCircle1 extends BaseFragment {

    private List<Fragment> views;
   private ViewPager viewPager;

    private FragCircle fragCircle;
    private FragFollow fragFollow;
    private FragSchoolFellow fragSchoolFellow;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_circle1,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        initView();
        initViewPager();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(){
        // getView is non-null only after onCreateView has returned the inflated layout, which is
        // why this runs from onActivityCreated.
        viewPager = (ViewPager) getView().findViewById(R.id.fragment_circle_container);
    }
    /*
    * 初始化 ViewPager
    * */
    private void initViewPager(){
        views = new ArrayList<>();

        fragCircle = new FragCircle();
        fragFollow  = new FragFollow();
        fragSchoolFellow = new FragSchoolFellow();


        views.add(fragCircle);
        views.add(fragFollow);
        views.add(fragSchoolFellow);

        // The child fragment manager is used because these pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(),views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast assumes the host is MainActivity; any other host throws
                // ClassCastException here. The index, 0 to 2, is passed on unchanged.
                MainActivity activity = (MainActivity) getActivity();
                activity.select1(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With three pages, a limit of 3 keeps every page's fragment alive, so swiping between
        // them does not rebuild their views.
        viewPager.setOffscreenPageLimit(3);
    }

    /*
   * 切换 viewpager 选中页
   * */
    public void setCurrentPager(int pager){
        // viewPager is assigned in onActivityCreated, so calling this earlier throws a
        // NullPointerException.
        viewPager.setCurrentItem(pager);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter{

        private List<Fragment> pagerViews = null;

        private ViewPagerAdapter(FragmentManager manager,List<Fragment> views){
            super(manager);
            this.pagerViews = views;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when the
            // fragment for that index is not already in the manager.
            return pagerViews.get(position);
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }
    }

}
