/*
 * Shows a dialog listing question options from a MustacheBase in a vertical RecyclerView. When
 * isMultiSelect is true it is a multi-select list with a bottom bar and submit button; otherwise
 * it is a single-choice list. The constructor stores its arguments and calls initView, which
 * inflates the layout, sizes the window and wires the adapter, so the setters below can be used
 * right after construction. Callers read the chosen entries through getData. Callers learn of
 * single picks through setOnItemClickListener, which swaps in a listener on the adapter.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;

import java.util.Map;
import java.util.Set;

public class QuestionListDialog extends Dialog {
    private Context mContext;
    private FrameLayout fl_close;
    private TextView tv_title;
    private TextView tv_des;
    private RecyclerView rv_list;
    private Button bt_submit;
    private MustacheBase mustacheBase;
    private MustacheDataAdapter mMustacheDataAdapter;
    private LinearLayout ll_bottom;
    /**
     * Must be non-null: it is unboxed in initView and when the adapter is built.
     */
    private Boolean isMultiSelect;

    public QuestionListDialog(Context context, MustacheBase mustacheBase, Boolean isMultiSelect) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        this.mustacheBase = mustacheBase;
        this.isMultiSelect = isMultiSelect;
        // initView reads mContext, mustacheBase and isMultiSelect, so these assignments must come
        // first.
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_question_list, null);
        setContentView(view);
        tv_title = view.findViewById(R.id.tv_title);
        tv_des = view.findViewById(R.id.tv_des);
        rv_list = view.findViewById(R.id.rv_list);
        bt_submit = view.findViewById(R.id.bt_submit);
        fl_close = view.findViewById(R.id.fl_close);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        // The bottom bar holding the submit button is shown only in multi-select mode.
        if(isMultiSelect){
            ll_bottom.setVisibility(View.VISIBLE);
        }else {
            ll_bottom.setVisibility(View.GONE);
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 80% of the screen width, e.g. 1080 px gives (int) 864.0 = 864 px; the height
        // keeps the value from the dialog theme.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss(), so any cancel listener set on this dialog also
                // runs before it closes.
                QuestionListDialog.this.cancel();

            }
        });
        RecyclerViewNoBugLinearLayoutManager recyclerViewNoBugLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        recyclerViewNoBugLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(recyclerViewNoBugLinearLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL,
                R.color.question_list_item_divider));
        // The adapter holds the selection state that getData returns, and each row is inflated
        // from question_list_dialog_item.
        mMustacheDataAdapter =  new MustacheDataAdapter(mContext, mustacheBase,
                false, isMultiSelect, R.layout.question_list_dialog_item);
        rv_list.setAdapter(mMustacheDataAdapter);
    }

    //设置标题
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    //设置描述信息
    public void setDes(String des) {
        tv_des.setText(des);
    }
    public void setButtonText(String text){
        bt_submit.setText(text);
    }
    public void setButtonClickListener(View.OnClickListener onClickListener){
        bt_submit.setOnClickListener(onClickListener);
    };
    /**
     * Returns the adapter's selected set as a raw Set; its element type is whatever the adapter
     * stores.
     */
    public Set getData(){
        return mMustacheDataAdapter.getSelectDataSet();
    };
    /**
     * Replaces any radio listener already on the adapter; the picked entries it receives are not
     * passed to the runnable.
     */
    public void setOnItemClickListener(Runnable runnable){
        mMustacheDataAdapter.mOnRadioDataPickedListener =new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String,String>> radioDatas) {
                runnable.run();
            }
        };
    };
}
