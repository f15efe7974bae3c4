/*
 * Dialog that lists question options from a MustacheBase through a MustacheDataAdapter, in single-
 * or multi-select mode. The multi-select flag given to the constructor decides whether the bottom
 * bar with the submit button is shown, and it is also passed to the adapter. Callers set the
 * title, description and button text. They then read the chosen entries with getData, either from
 * the submit button listener or from the item-pick callback set by setOnItemClickListener.
 */
package app.velvoria.hookup.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.mustache.MustacheBase;
import app.velvoria.hookup.lib.mustache.adapter.MustacheDataAdapter;
import app.velvoria.hookup.lib.view.RecyclerViewDivider;

import java.util.Map;
import java.util.Set;

public class QuestionListDialog extends Dialog{

    private TextView tv_title;
    private TextView tv_des;
    private FrameLayout fl_close;
    private RecyclerView rv_list;
    private Button bt_submit;
    private MustacheBase mustacheBase;
    private MustacheDataAdapter mMustacheDataAdapter;
    private Context mContext;
    private LinearLayout ll_bottom;
    /**
     * Must not be null, because initView unboxes it in an if test.
     */
    private Boolean isMultiSelect;

    public QuestionListDialog(Context context,MustacheBase mustacheBase,Boolean isMultiSelect) {
        super(context, R.style.MasonAppTheme_Dialog);
        // Context and data are stored before initView, which reads both.
        this.mContext = context;
        this.mustacheBase = mustacheBase;
        this.isMultiSelect = isMultiSelect;
        initView();
    }

    private void initView() {
        // Touching outside does not close the dialog; fl_close cancels it explicitly.
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_question_list, null);
        setContentView(v);

        tv_title = v.findViewById(R.id.tv_title);
        tv_des = v.findViewById(R.id.tv_des);
        rv_list = v.findViewById(R.id.rv_list);
        bt_submit = v.findViewById(R.id.bt_submit);
        fl_close = v.findViewById(R.id.fl_close);
        ll_bottom = v.findViewById(R.id.ll_bottom);

        if(isMultiSelect){
            ll_bottom.setVisibility(View.VISIBLE);
        }else{
            ll_bottom.setVisibility(View.GONE);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Width is 80% of the screen width, cut to an int; for example, 1080 px gives 864 px.
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, R.color.list_divider_default_color));
        // The adapter supplies the selection set read by getData and draws each row from
        // question_list_dialog_item.
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mustacheBase,false,isMultiSelect, R.layout.question_list_dialog_item);
        rv_list.setAdapter(mMustacheDataAdapter);



    }

    public void setTitle(String title){
        tv_title.setText(title);
    }



    public void setDes(String des){
        tv_des.setText(des);
    }

    public void setButtonText(String text){
        bt_submit.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener clickListener){
        bt_submit.setOnClickListener(clickListener);
    }


    /**
     * Returns the adapter's selected entries. In single-select mode, read them inside the Runnable
     * given to setOnItemClickListener.
     */
    public Set getData(){
        return mMustacheDataAdapter.getSelectDataSet();
    }


    public void setOnItemClickListener(final Runnable runnable){
        // Replaces the adapter's radio-pick listener. The picked set it receives is ignored, so
        // the Runnable must call getData to learn the choice. Only one Runnable is kept; a later
        // call overrides an earlier one.
        mMustacheDataAdapter.mOnRadioDataPickedListener= new MustacheDataAdapter.OnRadioDataPickedListener(){
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                runnable.run();
            }
        };
    }
}
