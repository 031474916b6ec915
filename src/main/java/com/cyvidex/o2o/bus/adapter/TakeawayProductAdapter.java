/*
 * Feeds a pinned-header sectioned list with takeaway goods grouped by category. Each category
 * becomes a section header showing its main category name, and each entry of its sub-menu becomes
 * a row. setItems replaces the category list and redraws, and every count and lookup reads that
 * list. Each row shows the good's name, monthly sales, price, image and shelf state. Its buttons
 * open ProductDetailsActivity or a confirmation dialog; the dialog sends the shelf or drop-off
 * request behind a progress dialog and, on success, reports to the owning fragment through dropOff
 * or shelf.
 */
package com.cyvidex.o2o.bus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fanwe.library.adapter.http.model.SDResponse;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.library.utils.SDViewBinder;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.ProductDetailsActivity;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.fragment.TakeawayGoodsManagementFragment;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.BaseActModel;
import com.cyvidex.o2o.bus.model.TakeawayGoodActModel;
import com.cyvidex.o2o.bus.utils.CollectionUtil;
import com.cyvidex.o2o.bus.utils.GlideUtil;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 外卖管理列表适配器
 */
public class TakeawayProductAdapter extends SectionedBaseAdapter {

    /**
     * The categories currently shown. It is null until setItems is first called, and the count
     * methods then report zero sections.
     */
    private List<TakeawayGoodActModel.TakeawayGoodCategoryModel> mCategories;
    private LayoutInflater mInflater;

    /**
     * The owning fragment: it receives the dropOff and shelf callbacks, and its child
     * FragmentManager hosts the confirmation dialogs.
     */
    private TakeawayGoodsManagementFragment fragment;
    /**
     * Used as the context for the progress dialog and for starting the product details screen.
     */
    private Activity activity;

    public TakeawayProductAdapter(Activity activity, TakeawayGoodsManagementFragment takeawayGoodsManagementFragment) {
        mInflater = LayoutInflater.from(activity);
        fragment = takeawayGoodsManagementFragment;
        this.activity = activity;
    }

    /**
     * 设置Items数据
     *
     * @param categories Item数据
     */
    public void setItems(List<TakeawayGoodActModel.TakeawayGoodCategoryModel> categories) {
        // The list is kept by reference, not copied, so later changes the caller makes to it
        // appear on the next redraw.
        mCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel getItem(int section, int position) {
        // Unlike the count methods, this has no guard for a null category list or sub-menu. It
        // relies on section and position lying within what getSectionCount and getCountForSection
        // reported: section 1, position 2 needs at least two categories and three goods in the
        // second one.
        List<TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel> products = mCategories.get(section).getSub_menu();
        return products.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section, so ids repeat across sections: the first row
        // of every section has id 0.
        return position;
    }

    @Override
    public int getSectionCount() {
        // Zero when setItems has not been called or was passed null.
        return mCategories != null ? mCategories.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        if (mCategories != null) {
            // A null or empty sub-menu gives an empty section, but getSectionCount still counts
            // its header.
            List<TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel> products = mCategories.get(section).getSub_menu();
            if (!CollectionUtil.isEmpty(products)) {
                return products.size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, unlike the header view, so the root layout params from
            // the XML are not applied.
            convertView = mInflater.inflate(R.layout.item_takeaway_management_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The product is looked up on every bind and captured as final, so the handlers set below
        // act on the product now in this row.
        final TakeawayGoodActModel.TakeawayGoodCategoryModel.GoodModel product = getItem(section, position);

        // 商品名称
        SDViewBinder.setTextView(holder.tv_good_name, product.getName());

        // 月销量
        SDViewBinder.setTextView(holder.tv_monthly_sale, "月售" + product.getBuy_count() + "份");

        // 商品价格
        SDViewBinder.setTextView(holder.tv_price, "¥ " + product.getPrice());

        // 商品图
        if (!TextUtils.isEmpty(product.getImage())){
            GlideUtil.load(product.getImage()).into(holder.iv_good);
        } else {
            // A recycled row drops the earlier product's picture and any load still under way.
            Glide.clear(holder.iv_good);
            holder.iv_good.setImageDrawable(null);
        }

        // A value of "1" shows only the drop-off button, and "0" shows the removed label and the
        // shelf button. Any other value leaves these three views as the recycled row last set
        // them.
        if ("1".equals(product.getIs_effect())) {
            holder.tv_has_been_removed.setVisibility(View.GONE);
            holder.btn_shelf.setVisibility(View.GONE);
            holder.btn_drop_off.setVisibility(View.VISIBLE);
        } else if ("0".equals(product.getIs_effect())) {
            holder.tv_has_been_removed.setVisibility(View.VISIBLE);
            holder.btn_shelf.setVisibility(View.VISIBLE);
            holder.btn_drop_off.setVisibility(View.GONE);
        }

        // Listeners are set anew on each bind, so a recycled row never keeps handlers tied to its
        // earlier product.
        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details screen without passing the product, so the screen is not told
                // which good was tapped.
                ProductDetailsActivity.start(activity);
            }
        });

        holder.btn_drop_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon and the left action only dismiss the dialog, and the right action
                // confirms. setOutCancel(true) lets a touch outside close it without sending any
                // request.
                NiceDialog.init()
                        .setLayoutId(R.layout.dialog_takeaway_management)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            protected void convertView(ViewHolder viewHolder, final BaseNiceDialog baseNiceDialog) {

                                RelativeLayout rl_close_dialog = viewHolder.getView(R.id.rl_close_dialog);
                                TextView tv_info = viewHolder.getView(R.id.tv_info);
                                RelativeLayout rl_action_left = viewHolder.getView(R.id.rl_action_left);
                                RelativeLayout rl_action_right = viewHolder.getView(R.id.rl_action_right);

                                tv_info.setText("你确定要下架此商品吗？");

                                rl_close_dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseNiceDialog.dismiss();
                                    }
                                });
                                rl_action_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseNiceDialog.dismiss();
                                    }
                                });
                                rl_action_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The confirmation dialog closes first. A progress dialog
                                        // then stays up until onFinish hides it.
                                        baseNiceDialog.dismiss();

                                        DialogUtil.showProgressDialog(activity, "正在下架...");
                                        // The request carries the stored location's id and the
                                        // product id. The shelf handler sends this same call with
                                        // the same arguments.
                                        CommonInterface.takeawayGoodShelfOrDropOff(LocationModelDao.queryModel().getLocationId(), product.getId(), new AppRequestCallback<BaseActModel>() {
                                            @Override
                                            protected void onSuccess(SDResponse sdResponse) {
                                                // actModel holds the parsed response. Only when it
                                                // reports success is the good marked and passed to
                                                // the fragment, while the server's info message is
                                                // toasted in every case.
                                                if (actModel.isOk()) {
                                                    // The shared model is updated before the fragment is
                                                    // called, so the fragment already sees the good as
                                                    // off the shelf.
                                                    product.setIs_effect("0");
                                                    fragment.dropOff(product);
                                                }

                                                SDToast.showToast(actModel.getInfo());
                                            }

                                            @Override
                                            protected void onFinish(SDResponse resp) {
                                                // The progress dialog is hidden in onFinish rather
                                                // than in onSuccess, so hiding it does not depend on
                                                // a successful reply.
                                                super.onFinish(resp);
                                                DialogUtil.hideProgressDialog();
                                            }
                                        });
                                    }
                                });
                            }
                        })
                        .setMargin(55)
                        .setOutCancel(true)
                        .show(fragment.getChildFragmentManager());
            }
        });

        holder.btn_shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NiceDialog.init()
                        .setLayoutId(R.layout.dialog_takeaway_management)
                        .setConvertListener(new ViewConvertListener() {
                            @Override
                            protected void convertView(ViewHolder viewHolder, final BaseNiceDialog baseNiceDialog) {

                                RelativeLayout rl_close_dialog = viewHolder.getView(R.id.rl_close_dialog);
                                TextView tv_info = viewHolder.getView(R.id.tv_info);
                                RelativeLayout rl_action_left = viewHolder.getView(R.id.rl_action_left);
                                RelativeLayout rl_action_right = viewHolder.getView(R.id.rl_action_right);

                                tv_info.setText("你确定要上架此商品吗？");

                                rl_close_dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseNiceDialog.dismiss();
                                    }
                                });
                                rl_action_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseNiceDialog.dismiss();
                                    }
                                });
                                rl_action_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseNiceDialog.dismiss();

                                        DialogUtil.showProgressDialog(activity, "正在上架...");
                                        CommonInterface.takeawayGoodShelfOrDropOff(LocationModelDao.queryModel().getLocationId(), product.getId(), new AppRequestCallback<BaseActModel>() {
                                            @Override
                                            protected void onSuccess(SDResponse sdResponse) {
                                                if (actModel.isOk()) {
                                                    // Unlike drop-off, the local product is left
                                                    // unchanged here. The fragment gets the section,
                                                    // position and product id captured at bind time, so
                                                    // the third good of the first category is passed as
                                                    // 0, 2.
                                                    fragment.shelf(section, position, product.getId());
                                                }

                                                SDToast.showToast(actModel.getInfo());
                                            }

                                            @Override
                                            protected void onFinish(SDResponse resp) {
                                                super.onFinish(resp);
                                                DialogUtil.hideProgressDialog();
                                            }
                                        });
                                    }
                                });
                            }
                        })
                        .setMargin(55)
                        .setOutCancel(true)
                        .show(fragment.getChildFragmentManager());
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // Inflated against the list without attaching, so the header keeps its XML layout
            // params.
            convertView = mInflater.inflate(R.layout.header_product_item, viewGroup, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Here position is the section index, so it indexes the category list directly.
        final TakeawayGoodActModel.TakeawayGoodCategoryModel productCategory = mCategories.get(position);
        holder.titleTxt.setText(productCategory.getMain_cate().getName());

        return convertView;
    }

    /**
     * Caches a row's views, found once at inflation and stored as the view's tag, so rebinding
     * skips findViewById.
     */
    public static class ItemViewHolder {
        ImageView iv_good;
        TextView tv_good_name;
        Button btn_edit;
        Button btn_drop_off;
        TextView tv_price;
        TextView tv_monthly_sale;
        TextView tv_has_been_removed;
        Button btn_shelf;

        ItemViewHolder(View itemView) {
            iv_good = itemView.findViewById(R.id.iv_good);
            tv_good_name = itemView.findViewById(R.id.tv_good_name);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_drop_off = itemView.findViewById(R.id.btn_drop_off);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_monthly_sale = itemView.findViewById(R.id.tv_monthly_sale);
            tv_has_been_removed = itemView.findViewById(R.id.tv_has_been_removed);
            btn_shelf = itemView.findViewById(R.id.btn_shelf);
        }
    }

    /**
     * The same caching for the section header, which holds only the category title.
     */
    public static class HeaderViewHolder {
        TextView titleTxt;

        HeaderViewHolder(View headerView) {
            titleTxt = headerView.findViewById(R.id.tv_category_item_name);
        }
    }
}
