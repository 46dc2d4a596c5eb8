/*
 * First step of asking a question: the screen collects a title of 1 to 20 characters and a hide
 * flag, then passes both to AddQuestionContent as the "title" and "isHide" extras. A text watcher
 * keeps the character counter and its color in step with the title, and the check box listener
 * flips the hide flag. The static instance lets the next screen close this one once the question
 * is sent; initView sets it and onDestroy clears it.
 */
package com.seltaro.innovation.innovationask.AddQuestion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltaro.innovation.innovationask.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class AddQuestionActivity extends SwipeBackActivity
{

    @Bind(R.id.hide)
    CheckBox checkBox;
    private SwipeBackLayout mSwipeBackLayout;
    @Bind(R.id.num)
    TextView num;
    @Bind(R.id.content)
    EditText content;

    /**
     * Flipped on every check change rather than read from the box, so it matches the box only
     * while the box starts unchecked.
     */
    private boolean isHide = false;

    public static AddQuestionActivity instance = null;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @OnClick(R.id.more)
    void setNext(){
        // Example: an empty title or one of 21 characters shows the hint toast and the screen
        // stays; a 20-character title moves on.
        if(content.length() == 0 || content.length() > 20){
            Toast.makeText(this, "简要说明您的问题喔（20字及其以内）~", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(this, AddQuestionContent.class);
            intent.putExtra("title", content.getText().toString());
            intent.putExtra("isHide", isHide);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_question_title);

        // Must come before any use of the bound fields, which are null until then.
        ButterKnife.bind(this);

        // Filled before the watcher is attached, so the counter does not reflect this starting
        // text until the next edit.
        content.setText(getIntent().getStringExtra("title"));

        initView();

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter turns red from 21 characters on, which is the same limit setNext
                // enforces.
                num.setText(s.length() + "");
                if(s.length()>20)
                    num.setTextColor(getResources().getColor(R.color.red));
                else num.setTextColor(getResources().getColor(R.color.text_gray));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHide = !isHide;
            }
        });
    }

    private void initView()
    {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        toolbar.setTitle("添加问题");

        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen is not kept alive through the static field.
        if (instance == this) instance = null;
    }

}
