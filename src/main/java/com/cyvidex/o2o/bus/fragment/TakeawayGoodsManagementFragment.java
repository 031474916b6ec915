/*
 * Manages a store's takeaway goods as a category list beside a sectioned product list with pinned
 * headers; one request gives both adapters the same category list. Tapping a category scrolls the
 * product list to that section's header, and scrolling the product list checks the category of the
 * first visible row. A flag set by the tap makes the next scroll callback skip, so the two lists
 * do not undo each other. shelf and dropOff move goods between their category and the last
 * category by editing that shared list in place, then adjust a count through changeNum and refresh
 * both adapters.
 */
package com.cyvidex.o2o.bus.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.TakeawayCategoryAdapter;
import com.cyvidex.o2o.bus.adapter.TakeawayProductAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.model.TakeawayGoodActModel;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class TakeawayGoodsManagementFragment extends LazyFragment {
    /**
     * Read once in initView from LocationModelDao; if it is null, loadData sends no request.
     */
    private LocationModel locationModel;
    private ListView lv_product_category;
    private PinnedHeaderListView lv_product_list;
    private TakeawayCategoryAdapter takeawayCategoryAdapter;
    private TakeawayProductAdapter takeawayProductAdapter;
    private LinearLayout linear_loading;
    private LinearLayout linear_main;
    /**
     * Set by a category tap and cleared by the next onScroll, which then skips the category sync.
     */
    private boolean isClickTrigger;

    public static TakeawayGoodsManagementFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        TakeawayGoodsManagementFragment fragment = new TakeawayGoodsManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_takeaway_goods_management);
        initView();
        // Runs after initView, which sets locationModel and the two panels that loadData switches.
        loadData();
    }

    private void loadData() {

        // The main panel is hidden and the loading panel shown before the request, and only
        // onFinish swaps them back, so with no location the loading panel stays up.
        linear_main.setVisibility(View.GONE);
        linear_loading.setVisibility(View.VISIBLE);
        if (locationModel != null) {
            CommonInterface.getTakeawayGoodList(locationModel.getLocationId(), new AppRequestCallback<TakeawayGoodActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.isOk()) {
                        List<TakeawayGoodActModel.TakeawayGoodCategoryModel> categoryModelList = actModel.getMenu_list();
                        takeawayCategoryAdapter.setItems(categoryModelList);
                        // Both adapters receive the same list object, so the edits that shelf and
                        // dropOff make through the category adapter change the list the product
                        // adapter was given.
                        takeawayProductAdapter.setItems(categoryModelList);
                    }
                }

                @Override
                protected void onFinish(SDResponse resp) {
                    super.onFinish(resp);
                    linear_loading.setVisibility(View.GONE);
                    linear_main.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    private void initView() {
        locationModel = LocationModelDao.queryModel();
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        lv_product_category = (ListView) findViewById(R.id.lv_product_category);
        lv_product_list = (PinnedHeaderListView) findViewById(R.id.lv_product_list);
        takeawayCategoryAdapter = new TakeawayCategoryAdapter();
        lv_product_category.setAdapter(takeawayCategoryAdapter);

        takeawayProductAdapter = new TakeawayProductAdapter(getActivity(), this);
        lv_product_list.setAdapter(takeawayProductAdapter);

        lv_product_category.setSelection(0);

        lv_product_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 每个分类在商品列表中多占一个头部位置
                int sum = 0;
                // Adds up each earlier section's goods plus its header. With 3 and 2 goods in
                // sections 0 and 1, tapping category 2 gives (3+1)+(2+1) = 7, the flat index of
                // section 2's header.
                for (int i = 0; i < position; i++) {
                    sum += takeawayProductAdapter.getCountForSection(i) + 1;
                }
                // Set before setSelection, because that call can trigger onScroll, whose category
                // sync would otherwise override the tapped row.
                isClickTrigger = true;
                lv_product_list.setSelection(sum);
            }
        });

        lv_product_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (isClickTrigger) {
                    isClickTrigger = false;
                    return;
                }

                // Maps the flat first-visible position back to its section index and checks that
                // category row.
                int section = takeawayProductAdapter.getSectionForPosition(firstVisibleItem);
                lv_product_category.setItemChecked(section, true);
            }
        });
    }

    /**
     * Passes the change on to the category adapter; shelf passes -1 and dropOff passes +1.
     */
    public void changeNum(int num) {
        takeawayCategoryAdapter.changeNum(num);
    }

    /**
     * section and position index a good inside a category held by the category adapter, and goodId
     * matches the same good across categories. Both branches read the last category, so the
     * adapter must hold at least one category.
     */
    public void shelf(int section, int position, String goodId) {
        if (section == takeawayCategoryAdapter.getCount() - 1) {//判断商品是否在下架种类里
            // Removes the good from the last category, then sets is_effect to "1" on every entry
            // with the same id in all categories, including any still in the last one.
            takeawayCategoryAdapter.getItem(section).getSub_menu().remove(position);
            changeNum(-1);
            for (int i = 0; i < takeawayCategoryAdapter.getCount(); i++) {
                TakeawayGoodActModel.TakeawayGoodCategoryModel categoryModel = takeawayCategoryAdapter.getItem(i);
                List<TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel> gList = categoryModel.getSub_menu();
                for (int j = 0; j < gList.size(); j++) {
                    TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel g = gList.get(j);
                    if (goodId.equals(g.getId())) {
                        g.setIs_effect("1");
                    }
                }
            }
            takeawayCategoryAdapter.notifyDataSetChanged();
            takeawayProductAdapter.notifyDataSetChanged();
        } else {
            changeNum(-1);
            // Otherwise the good stays in its own category with is_effect set to "1", and entries
            // with the same id are removed from the last category.
            takeawayCategoryAdapter.getItem(section).getSub_menu().get(position).setIs_effect("1");
            List<TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel> goodModelList = takeawayCategoryAdapter.getItem(takeawayCategoryAdapter.getCount() - 1).getSub_menu();
             for (int i = 0; i < goodModelList.size(); i++) {
                 if(goodModelList.get(i).getId().equals(goodId)){
                     goodModelList.remove(i);
                 }
             }
            takeawayCategoryAdapter.notifyDataSetChanged();
            takeawayProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the given good to the last category's list and raises the count by one; the good's
     * entry in its own category is not changed here.
     */
    public void dropOff(TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel goodModel) {
        List<TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel> goodModelList = takeawayCategoryAdapter.getItem(takeawayCategoryAdapter.getCount() - 1).getSub_menu();
        goodModelList.add(goodModel);
        changeNum(1);
        takeawayCategoryAdapter.notifyDataSetChanged();
        takeawayProductAdapter.notifyDataSetChanged();

    }

}
