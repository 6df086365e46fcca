/*
 * Bottom bar of the gift panel, made of a quantity picker that opens a popup list of preset counts
 * and a send button that passes the selected count to a SendListener. applyStatus decides which
 * parts are visible and enabled for the current gift kind. For multi-send, it trims the presets to
 * what the user owns through setQuantitysList(int). The preset list is a static field shared by
 * every instance, while each instance keeps its own adapter list, selected count and label. The
 * label text is written only through setQuantityText.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.module.gift.adapter.BaseItemAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GiftSendLayout extends RelativeLayout {
    private final static String tag = GiftSendLayout.class.getSimpleName();
    /**
     * DEFAULT, and a null status, reach the last branch of applyStatus, which greys out the bar
     * and disables both picker and send.
     */
    public static enum SendStatus {
        DEFAULT,
        ENABLE_SINGLE,
        ENABLE_MULTI,
        BACKPACK,
        LIGHT;
    }
    /**
     * Static, so a replacement made through any instance changes the options every GiftSendLayout
     * reads next; Arrays.asList gives a fixed-size list.
     */
    private static List<Integer> quantityOptions = Arrays.asList(1,9,55,99,555,999);

    /**
     * Starts at the first preset, 1.
     */
    private int selectedQuantity = quantityOptions.get(0);
    private LinearLayout quantitySelect;
    private TextView quantityText;
    private ImageView quantityArrow;
    private Button sendButton;
    private SendListener sendListener;

    private ListGiftLayout quantityList;
    private PopupWindow quantityPopup;
    private QuantityAdapter quantityAdapter;
    /**
     * The list the adapter was last given; it changes only in bindViews and setQuantitysList(int),
     * not when the static list alone is replaced.
     */
    private List<Integer> adapterOptions;

    public GiftSendLayout(Context context) {
        this(context, null);
    }

    public GiftSendLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * RelativeLayout has this four-argument constructor only from API 21.
     */
    public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        inflateLayout();
        bindViews();
    }

    private void inflateLayout(){
        inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId(){
        return R.layout.layout_gift_send;
    }

    protected void bindViews(){

        //礼物数量选择
        quantitySelect = (LinearLayout) findViewById(R.id.llyt_gift_quantity_select);
        // The popup is created further down in bindViews; this handler runs only on a click, by
        // which time the popup exists.
        quantitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!quantityPopup.isShowing()){
                    showQuantityPopup();
                }else{
                    dismissQuantityPopup();
                }

            }
        });
        quantityText = (TextView) findViewById(R.id.txv_gift_send_quantity);
        quantityArrow = (ImageView) findViewById(R.id.imgv_gift_send_quantity_arrow);

        //发送
        sendButton = (Button) findViewById(R.id.btn_send_gift);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sendListener != null){
                    // Sends whatever selectedQuantity holds; in BACKPACK status the picker is
                    // hidden and applyStatus leaves this value as it was.
                    sendListener.onSend(selectedQuantity);
                }
            }
        });


        // The list is built in code and becomes the popup's content below.
        quantityList = new ListGiftLayout(getContext());
        quantityList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //item1 和item间距 灰色分割线
        quantityList.setOrientation(LinearLayout.VERTICAL);
        quantityList.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gift_quantity_list_divider));
        // Shares the static list at construction; later replacements reach this instance only
        // through setQuantitysList(int).
        adapterOptions = quantityOptions;
        quantityAdapter = new QuantityAdapter(getContext(), adapterOptions);
        quantityList.setAdapter(quantityAdapter);
        quantityList.setOnItemClickListener(new ListGiftLayout.ItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                // position indexes adapterOptions, the list this bar's adapter holds.
                // setQuantitysList(int) keeps them in step by giving the adapter the same list.
                selectedQuantity = adapterOptions.get(position);
                setQuantityText(selectedQuantity);
                dismissQuantityPopup();
            }
        });

        quantityPopup = new PopupWindow(getContext());
        quantityPopup.setContentView(quantityList);
        // With the background drawable set below, a touch outside closes the popup, and focusable
        // lets it take key events such as back.
        quantityPopup.setOutsideTouchable(true);
        quantityPopup.setFocusable(true);

        quantityPopup.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bg_gift_quantity_list));
        // Fixed 72 dp width; the height wraps the list.
        quantityPopup.setWidth(DensityUtils.dp2px(72.0F));
        quantityPopup.setHeight(LayoutParams.WRAP_CONTENT);

        quantityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void dismissQuantityPopup(){
        if(quantityPopup != null){
            quantityPopup.dismiss();
        }
    }

    /** Back to the first quantity, with the picker closed, as when the panel opens. */
    public void reset(){
        // Reads the current static list, which may already be trimmed; every list built in this
        // file starts with 1, and an empty list keeps and redisplays the old selection.
        dismissQuantityPopup();
        if (!quantityOptions.isEmpty()) {
            selectedQuantity = quantityOptions.get(0);
        }
        setQuantityText(selectedQuantity);
    }

    public void showQuantityPopup(){
        // measure(0, 0) passes UNSPECIFIED specs, so the list reports its full content height even
        // before the popup has laid it out.
        int popupHeight = quantityList.getMeasuredHeight();

        quantityList.measure(0, 0);
        popupHeight = quantityList.getMeasuredHeight();

        // A drop-down normally sits below its anchor; shifting it up by popup height plus anchor
        // height puts its bottom at the anchor's top, e.g. a 200 px list over a 40 px selector
        // gives -240.
        quantityPopup.showAsDropDown(quantitySelect, 0, -(popupHeight + quantitySelect.getHeight()));
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }


    /**
     * Each call first restores the common state (picker visible, red label, clickable), then the
     * matching branch changes what its status needs; only ENABLE_MULTI uses selfColletedCount.
     */
    public void applyStatus(SendStatus status, int selfColletedCount){
        setQuantitysVisibility(true);
        quantityText.setTextColor(ResourceUtils.getColor(R.color.gift_common_red));
        quantitySelect.setClickable(true);
        // Forces 1 even if a larger count was picked earlier.
        if(SendStatus.ENABLE_SINGLE == status){
            selectedQuantity = 1;
            setQuantityText(selectedQuantity);

            quantityArrow.setVisibility(View.INVISIBLE);
            quantitySelect.setEnabled(false);

            sendButton.setEnabled(true);
        }else if(SendStatus.ENABLE_MULTI == status){
            // Takes the first entry before setQuantitysList trims the list below; every list that
            // method builds begins with 1, so the label ends as x1 in those cases.
            if(!quantityOptions.isEmpty() && quantityOptions.get(0) != null){
                selectedQuantity = quantityOptions.get(0);
            }

            quantityArrow.setVisibility(View.VISIBLE);
            quantitySelect.setEnabled(true);

            sendButton.setEnabled(true);

            // With a count of 0, this call re-enters applyStatus with DEFAULT, which hides the
            // arrow and disables picker and send; control then returns here, so the bar ends
            // disabled while the label is still written.
            setQuantitysList(selfColletedCount);
            setQuantityText(selectedQuantity);

        }else if(SendStatus.BACKPACK == status) {
            // Backpack hides the picker completely; selectedQuantity and the label keep their
            // previous values.
            sendButton.setEnabled(true);
            setQuantitysVisibility(false);
        }else if (SendStatus.LIGHT == status){
            // The arrow shows, but the disabled picker does not perform clicks, so the popup
            // cannot open.
            quantityArrow.setVisibility(View.VISIBLE);
            quantitySelect.setEnabled(false);

            sendButton.setEnabled(true);

            // The label shows x1, and selectedQuantity matches it.
            selectedQuantity = 1;
            setQuantityText(selectedQuantity);
        }else {
            // Grey label, hidden arrow, picker neither enabled nor clickable, and send off; the
            // label text and selectedQuantity stay as they were.
            quantityText.setTextColor(ResourceUtils.getColor(R.color.text_color9));
            quantityArrow.setVisibility(View.INVISIBLE);
            quantitySelect.setEnabled(false);
            quantitySelect.setClickable(false);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Replaces the options for all instances without touching any adapter or selection; rows
     * change only when setQuantitysList(int) next runs.
     */
    public static void setQuantitysList(List<Integer> quantitysList) {
        quantityOptions = quantitysList;
    }

    //根据拥有数量限制可选数量
    public void setQuantitysList(int selfColletedCount){
        // Keeps only presets not above the owned count: 30 owned gives [1, 9]; 555 gives [1, 9,
        // 55, 99, 555]; 999 or more gives all six; a negative count restores all six.
        if(selfColletedCount < 0){
            setQuantitysList(Arrays.asList(1,9,55,99,555,999));//默认
        }else if(selfColletedCount == 0){
            // Zero owned disables the bar through DEFAULT and leaves the options unchanged, though
            // the adapter is still refreshed with them below.
            applyStatus(SendStatus.DEFAULT, 0);
        }else if(selfColletedCount < 9){
            setQuantitysList(Collections.singletonList(1));
        }else if(selfColletedCount < 55){
            setQuantitysList(Arrays.asList(1, 9));
        }else if(selfColletedCount < 99){
            setQuantitysList(Arrays.asList(1, 9, 55));
        }else if(selfColletedCount < 555){
            setQuantitysList(Arrays.asList(1, 9, 55, 99));
        }else if(selfColletedCount < 999){
            setQuantitysList(Arrays.asList(1, 9, 55, 99, 555));
        }else {
            setQuantitysList(Arrays.asList(1, 9, 55, 99, 555, 999));
        }

        // The adapter exists once bindViews has run in the constructor; adapterOptions changes
        // together with it, so click positions match the rows shown.
        if(null != quantityAdapter){
            adapterOptions = quantityOptions;
            quantityAdapter.setData(adapterOptions);
        }
    }

    public void setQuantitysVisibility(boolean show){
        // GONE rather than INVISIBLE, so the picker gives up its space in the layout.
        quantitySelect.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setQuantityText(int quantity){
        // Same x-prefixed format as the popup rows, e.g. x99.
        quantityText.setText("x" + quantity);
    }

    public interface SendListener{
        void onSend(int quantity);
    }

    /**
     * Each row is the root view of item_send_quantity, which bindItemView casts to TextView, so
     * that layout's root must be a TextView.
     */
    static class QuantityAdapter extends BaseItemAdapter<Integer>{
        public QuantityAdapter(Context context, List<Integer> data) {
            super(context, data);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            return inflater.inflate(R.layout.item_send_quantity, null);
        }

        @Override
        public void bindItemView(View view, Integer data, BaseItemAdapter.ViewHolder holder) {
            super.bindItemView(view, data, holder);
            TextView qText = (TextView) view;
            qText.setText("x" + data);
        }
    }
}
