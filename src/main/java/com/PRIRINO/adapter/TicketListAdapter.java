/*
 * Shows TicketInfo entries as rows with a cover image, a name, a background picked by position and
 * a discount badge. getView reuses rows through a ViewHolder whose constructor builds the cover
 * view, calls setData for name and image, then sets the day or night corner images and the
 * discount. Each row's touch listener darkens the cover while pressed. On release it starts a
 * VisitspageThread, records a page statistic and opens TicketDetailsActivity with that entry.
 * context and newpoint are static fields set by the constructor and read by the static ViewHolder.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.TicketDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: TicketListAdapter
 */
public class TicketListAdapter extends BaseAdapter {
    // 上下文对象
    private static Context context;
    // 票务集合
    private List<TicketInfo> ticketInfos;
    //LayoutInflater实例化器
    private LayoutInflater inflater;
    /**
     * Refreshed from CommonCache on every getView, so a night or day switch appears as rows are
     * rebound.
     */
    private boolean is_night = false;
    // ImageLoader加载图片
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    //设置图片的大小
    private static Point newpoint = null;

    //标签
    private int tag;
    /**
     * @param context
     * @param ticketInfos
     * @param tag
     */
    public TicketListAdapter(Context context, List<TicketInfo> ticketInfos, int tag) {
        super();
        // context is static: every instance and every ViewHolder uses the context from the latest
        // constructor call.
        TicketListAdapter.context = context;
        this.ticketInfos = ticketInfos;
        this.inflater = LayoutInflater.from(context);
        // The Point getNewSize returns for these arguments gives the width (x) and height (y) of
        // every cover ImageView a ViewHolder builds.
        newpoint = MSNormalUtil.getNewSize(context, 720, 300, 0, 1);
        // tag picks the page statistic on release: 1 records JhConstant.GP and any other value
        // JhConstant.MZ.
        this.tag = tag;

    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {

        if (ticketInfos != null && ticketInfos.size() > 0) {
            return ticketInfos.size();
        }
        return 0;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //存放控件
        ViewHolder holder;
        //判断是否缓存
        if (convertView == null) {
            // The holder's constructor adds the cover view to the row, so it runs once per
            // inflated row and never for a recycled one.
            convertView = inflater.inflate(R.layout.ticketlist_item, null);
            holder = new ViewHolder(convertView);
            // 将视图持有者保存到converView中
            convertView.setTag(holder);
        } else {
            //通过getTag获取视图持有者
            holder = (ViewHolder) convertView.getTag();

        }
        // A new listener per bind holds the row's current position and replaces the one left from
        // the view's previous row.
        holder.imageView.setOnTouchListener(new ChangeColorTouchListener(position));
        // This local tag hides the field of the same name. Positions 0, 3, 6 get shape0; 1, 4, 7
        // get shape1; and 2, 5, 8 get shape2.
        int tag = position % 3;
        switch (tag) {
            case 0:
                holder.textLayout.setBackgroundResource(R.drawable.ticket_bottom_shape0);
                break;
            case 1:
                holder.textLayout.setBackgroundResource(R.drawable.ticket_bottom_shape1);
                break;
            case 2:
                holder.textLayout.setBackgroundResource(R.drawable.ticket_bottom_shape2);
                break;
            default:
                break;

        }
        // 购票列表项目数据的绑定
        setData(holder, ticketInfos.get(position));
        is_night = CommonCache.isNight();
        if (is_night) {
            holder.left.setImageResource(R.drawable.circle_angle_ligft_black);
            holder.right.setImageResource(R.drawable.circle_angle_right_black);
        } else {
            holder.left.setImageResource(R.drawable.circle_angle_ligft_write);
            holder.right.setImageResource(R.drawable.circle_angle_right_write);

        }
        // Ratio of discount price to full price, scaled by 10 so that a full-price ticket gives
        // 10.
        float discount = (ticketInfos.get(position).getDiscount_price() / ticketInfos.get(position).getPrice()) * 10f;
        // 保留一位小数
        float chosen_discount = (float) Math.round(discount*10)/10;

        // Math.round(discount*10)/10 keeps one decimal: 8.46 becomes 84.6, rounds to 85 and gives
        // 8.5. Exactly 10 hides the badge; any other value, including one above 10, shows it.
        if (chosen_discount != 10) {
            holder.zhekou_img.setVisibility(View.VISIBLE);
            holder.zhekou_txt.setVisibility(View.VISIBLE);
            // Float concatenation prints 8.5 as 8.5折 and a whole 9 as 9.0折.
            holder.zhekou_txt.setText(chosen_discount + "" + "折");
        } else {
            holder.zhekou_img.setVisibility(View.GONE);
            holder.zhekou_txt.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * 数据的绑定操作
     *
     * @param holder
     * @param ticketInfo
     */
    private void setData(ViewHolder holder, TicketInfo ticketInfo) {

        //图片地址
        String imageURL = null;
        //名称
        String movie_name = null;

        if (ticketInfo != null) {
            //加载图片的url
            imageURL = ticketInfo.getPic_path();
            //名称
            movie_name = ticketInfo.getTicket_name();
            holder.textView.setText(movie_name);
        }

        if (imageURL != null) {
            imageLoader.displayImage(imageURL, holder.imageView,
                    MyApplication.getOptions()); // 数据的绑定

        } else {
            // Cancelling first keeps a load started for this view's earlier row from replacing the
            // placeholder.
            imageLoader.cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView
                    .setBackgroundResource(R.drawable.unfatch);
        }
    }

    /**
     * Gives press feedback on the cover and acts on release, standing in for a click because it
     * consumes every touch.
     */
    private class ChangeColorTouchListener implements View.OnTouchListener {

        private int position;

        public ChangeColorTouchListener(int position) {
            this.position = position;
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // changeLight gets -50 while the finger is down or moving, and 0 when it lifts or the
            // gesture is cancelled.
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                ImageView imageView = (ImageView) v;
                MSNormalUtil.changeLight(imageView, -50);
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ImageView imageView = (ImageView) v;
                MSNormalUtil.changeLight(imageView, 0);

            }
            // Only UP opens the ticket; CANCEL, which the list sends when it takes over a scroll,
            // only resets the light.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The list may have shrunk since this row was bound, so the stored position is
                // checked against the current size first.
                if (position < ticketInfos.size()) {
                    new VisitspageThread(context, ticketInfos.get(position).getTicket_id() + "", ticketInfos.get(position).getTicket_name(), "4").start();
                    if (tag == 1) {
                        //页面统计
                        JhManager.getInstance().jhPage(context, "zh_" + ticketInfos.get(position).getTicket_name(), JhConstant.GP, null, null);
                    } else {
                        //页面统计
                        JhManager.getInstance().jhPage(context, "zh_" + ticketInfos.get(position).getTicket_name(), JhConstant.MZ, null, null);
                    }
                    //发送给购票详情
                    Intent intent = new Intent(context, TicketDetailsActivity.class);
                    intent.putExtra(TicketDetailsActivity.FROM, 0);
                    // The TicketInfo is passed whole as a Serializable extra, next to FROM set to
                    // 0.
                    intent.putExtra(TicketDetailsActivity.DATA, (Serializable) ticketInfos.get(position));
                    context.startActivity(intent);

                }
            }

            // Returning true consumes every event, so the view's own click handling never runs.
            return true;
        }
    }

    /**
     * Static, so it reads the static context and newpoint; a TicketListAdapter must have been
     * built before any holder, or newpoint is null.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public LinearLayout textLayout;
        public ImageView left;
        public ImageView right;
        public ImageView zhekou_img;
        public TextView zhekou_txt;

        public ViewHolder(View view) {
            LinearLayout coverLayout = (LinearLayout) view.findViewById(R.id.ticketlist_item_iconLayout);
            imageView = new ImageView(context);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(newpoint.x,
                    newpoint.y);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cover is made in code with the newpoint size and FIT_XY, so every image is
            // stretched to exactly that box.
            coverLayout.addView(imageView, layout);
            textView = (TextView) view.findViewById(R.id.ticketlist_textview);
            textLayout = (LinearLayout) view.findViewById(R.id.ticketlist_txtlayout);
            left = (ImageView) view.findViewById(R.id.left_img);
            right = (ImageView) view.findViewById(R.id.right_img);

            zhekou_img = (ImageView) view.findViewById(R.id.zhekou_img);
            zhekou_txt = (TextView) view.findViewById(R.id.zhekou_txt);
        }


    }
}
