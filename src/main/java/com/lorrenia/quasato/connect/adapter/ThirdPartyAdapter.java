/*
 * Lists the user's third-party accounts, one row each, and draws each row as connected or
 * unconnected from accountStatus. Rows and status labels carry their list position in tags, and
 * the adapter itself is the click listener. A row tap becomes
 * ItemClickListener.onItemClick(position). A tap on a connected row's status label becomes
 * DisconnectListener.onDisconnect, with the account type looked up by appName. setAccounts
 * replaces and redraws the whole list.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.connect.ItemClickListener;
import com.lorrenia.quasato.user.connect.ThirdPartyConstant;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyModel;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    /**
     * The adapter keeps its own list: setAccounts copies entries in rather than keeping the
     * caller's list, so later changes to that list do not reach the adapter.
     */
    private List<ThirdPartyModel> accounts = new ArrayList<>();
    private DisconnectListener disconnectListener;
    private ItemClickListener itemClickListener;

    public ThirdPartyAdapter(Context context) {
        this.context = context;
        accounts.clear();
    }

    /**
     * The item listener must be set before any row is tapped, because onClick calls it without a
     * null check; the disconnect listener may be null.
     */
    public void setListeners(ItemClickListener itemClickListener, DisconnectListener disconnectAccountListener) {
        this.itemClickListener = itemClickListener;
        this.disconnectListener = disconnectAccountListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAccount((ViewHolder) viewHolder, position);
    }

    /**
     * 替换列表数据
     */
    public void setAccounts(List<ThirdPartyModel> accountBeanList) {
        // The argument must be non-null. Clearing and then adding swaps the whole content, and the
        // full refresh rebinds every row so the position tags match the new list.
        accounts.clear();
        accounts.addAll(accountBeanList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }


    /***** view & view holder *****/
    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connect_account, parent, false));
    }

    /**
     * Colors and labels are read once, when the adapter is built, and reused for every bind.
     */
    private int unconnectedColor = ResourceUtils.getColor(R.color.text_color_connect_gray);
    private int connectedColor = ResourceUtils.getColor(R.color.text_color_connect_pink);
    private String connectText = ResourceUtils.getString(R.string.connect);
    private String connectedText = ResourceUtils.getString(R.string.connected);
    private String editText = ResourceUtils.getString(R.string.edit);

    /**
     * 1. 先判断绑定还是没绑定
     * 2. 未绑定的，根据应用名赋icon
     * 3. 绑定的，赋icon，名字，连接变粉红色
     */
    public void bindAccount(ViewHolder holder, int position) {
        ThirdPartyModel bean = accounts.get(position);
        holder.appNameTxt.setText(bean.appName);

        //赋点击事件
        holder.layout.setTag(R.id.key_third_party_layout, position);
        holder.statusTxt.setTag(R.id.key_disconnect, position);
        holder.layout.setOnClickListener(this);

        // 0 means unconnected; any other status value is drawn as connected.
        if (bean.accountStatus == 0) {
            bindUnconnectedAccount(holder, bean);
        } else {
            bindConnectedAccount(holder, bean);
        }

    }

    /**
     * 赋相关信息
     */
    private void bindConnectedAccount(ViewHolder holder, ThirdPartyModel bean) {
        //如果有名字
        if (!TextUtils.isEmpty(bean.externalName)) {
            // The name is shown only when present; the GONE branch hides a name left over from a
            // recycled row.
            holder.usernameTxt.setVisibility(View.VISIBLE);
            holder.usernameTxt.setText(bean.externalName);
        } else {
            holder.usernameTxt.setVisibility(View.GONE);
        }

        //断开连接按钮变粉红色
        holder.statusTxt.setTextColor(connectedColor);
        holder.statusTxt.setText(connectedText);
        // Only connected rows get the status click listener, which is what lets onClick treat a
        // status tap as a disconnect request.
        holder.statusTxt.setOnClickListener(this);

        //在常量类中判断
        ThirdPartyConstant.TYPE_ACCOUNT type = ThirdPartyConstant.getAccountType(bean.appName);
        // An app name with no known type leaves the icon as it was.
        if (type != null) {
            holder.iconImg.setImageDrawable(ResourceUtils.getDrawable(type.getConnectedIcon()));
        }
    }


    /**
     * 赋相关信息
     */
    private void bindUnconnectedAccount(ViewHolder holder, ThirdPartyModel bean) {
        //昵称只会出现在绑定的时候
        holder.usernameTxt.setVisibility(View.GONE);
        //断开连接按钮变灰色
        holder.statusTxt.setTextColor(unconnectedColor);

        //通讯录显示编辑
        if (ThirdPartyConstant.TYPE_ACCOUNT.TYPE_CONTACTS.getAppName().equals(bean.appName)) {
            // While unconnected, the contacts entry reads edit instead of connect.
            holder.statusTxt.setText(editText);
        } else {
            holder.statusTxt.setText(connectText);
        }
        // An earlier connected bind made this label clickable through setOnClickListener; turning
        // that off keeps a reused holder's unconnected label from firing a disconnect.
        holder.statusTxt.setClickable(false);

        //在常量类中判断
        ThirdPartyConstant.TYPE_ACCOUNT type = ThirdPartyConstant.getAccountType(bean.appName);
        if (type != null) {
            holder.iconImg.setImageDrawable(ResourceUtils.getDrawable(type.getConnectIcon()));
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout_connect)
        RelativeLayout layout;

        @BindView(R.id.item_img_connect)
        ImageView iconImg;

        @BindView(R.id.item_txt_connect_name)
        TextView appNameTxt;

        @BindView(R.id.item_txt_connect_user_name)
        TextView usernameTxt;

        @BindView(R.id.item_txt_connect_status)
        TextView statusTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_layout_connect:
                // Row tap: the position tag set in bindAccount is unboxed to an int and passed on.
                int position = (int) view.getTag(R.id.key_third_party_layout);
                itemClickListener.onItemClick(position);
                break;
            case R.id.item_txt_connect_status:
                //按钮变粉红色了，代表已绑定，这时响应断开连接
                int disconnectPosition = (int) view.getTag(R.id.key_disconnect);
                // The position indexes accounts again, so the type comes from the entry currently
                // at that position.
                ThirdPartyModel bean = accounts.get(disconnectPosition);
                //在常量类中判断
                ThirdPartyConstant.TYPE_ACCOUNT type = ThirdPartyConstant.getAccountType(bean.appName);
                // No callback is made when the app name maps to no known type or no disconnect
                // listener is set.
                if (disconnectListener != null && type != null) {
                    disconnectListener.onDisconnect(type);
                }
                break;
        }
    }

    /**
     * Receives the account type of a connected row whose status label was tapped.
     */
    public interface DisconnectListener {
        void onDisconnect(ThirdPartyConstant.TYPE_ACCOUNT type);
    }

}
