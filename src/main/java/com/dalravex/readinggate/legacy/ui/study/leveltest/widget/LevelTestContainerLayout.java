/*
 * Hosts one level-test quiz inside a 349 x 267 dp window that is scaled to fit the screen, and
 * shows the start and result popups around that quiz. inflateLevelTestLayout must run first. It
 * picks the "K" or other layout and background colour, looks up the child views, and stores the
 * level that attachQuizLayout, setType, showStartPopup and showResultPopup later branch on.
 * attachQuizLayout swaps in the quiz child and registers this container as its
 * OnTestLayoutListener. The quiz's sound and answer events, and the close, start and result-close
 * buttons, are then forwarded to the single OnLevelTestContainerListener.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Logg;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestRecord;
import com.dalravex.readinggate.legacy.widget.TagLayout;

import java.util.ArrayList;

/*Level Test Container Layout*/
public class LevelTestContainerLayout extends RelativeLayout implements LevelTestLayoutBase.OnTestLayoutListener, View.OnClickListener {

    /**
     * Design size of the container window in dp; reScaleLayout multiplies both values by the
     * display density before comparing them with the screen size.
     */
    private final static int CONTAINER_WINDOW_WIDTH = 349;
    private final static int CONTAINER_WINDOW_HEIGHT = 267;

    /**
     * Set by inflateLevelTestLayout and null before it runs. "K" selects the K branch in every
     * method that checks it, and any other value selects the other branch, so those methods must
     * not run before inflation.
     */
    private String level;
    private RelativeLayout layoutBg, layoutStartPopup;
    private ViewGroup layoutResultPopup, layoutScoreA, layoutScoreB;
    private Button btnClose, btnStart, btnResultClose;
    private TextView txtDescMessage;
    private ImageView imgTitle, imgType;
    private ImageView imgStartPopTitle;
    private LevelTestTimerView txtTime;

    private TextView txtScoreResult;

    private RelativeLayout quizContainer;

    /**
     * Quiz child currently placed in quizContainer; showStartPopup and showResultPopup do nothing
     * while it is null.
     */
    private LevelTestLayoutBase layoutQuiz;

    /**
     * Receiver of every forwarded event; each forward is skipped while this is null.
     */
    private OnLevelTestContainerListener mListener;

    /**
     * onClose, onTestStart and onFinish come from the container's own buttons, while onSoundPlay
     * and onAnswerSelected are relayed from the attached quiz layout.
     */
    public interface OnLevelTestContainerListener{
        public void onClose();
        public void onTestStart();
        public void onSoundPlay();
        public void onAnswerSelected(int answer);
        public void onFinish();
    }

    public LevelTestContainerLayout(Context context) {
        super(context);
    }
    public LevelTestContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be called again with another level: the old content is removed and every view reference
     * is looked up afresh from the new layout.
     */
    public void inflateLevelTestLayout(String level){
        this.level = level;
        View root;
        if(level.equals("K")){
            root = View.inflate(getContext(), R.layout.layout_leveltest_container_k, null);
            setBackgroundColor(Color.parseColor("#ffe45f"));
        }else{
            root = View.inflate(getContext(), R.layout.layout_leveltest_container_1, null);
            setBackgroundColor(Color.parseColor("#7693b1"));
        }
        // Clears earlier content before the new root is added, so the container holds just this
        // one root.
        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(root, params);

        // findViewById searches the root that was just added, so these lookups only work after
        // addView.
        btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        txtDescMessage = (TextView)findViewById(R.id.txtDescMessage);
        imgTitle = (ImageView)findViewById(R.id.imgTitle);
        imgType = (ImageView)findViewById(R.id.imgType);
        txtTime = (LevelTestTimerView)findViewById(R.id.txtTime);

        layoutBg = (RelativeLayout)findViewById(R.id.layoutBg);

        quizContainer = (RelativeLayout)findViewById(R.id.quizContainer);

        layoutStartPopup = (RelativeLayout)findViewById(R.id.layoutStartPopup);
        // Setting even a null click listener makes the popup clickable, so it swallows taps meant
        // for the views beneath it. Sound effects are switched off so those swallowed taps stay
        // silent. The result popup below is set up the same way.
        layoutStartPopup.setOnClickListener(null);
        layoutStartPopup.setSoundEffectsEnabled(false);
        btnStart = (Button)findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        imgStartPopTitle = (ImageView)findViewById(R.id.imgStartPopTitle);

        layoutResultPopup = (ViewGroup)findViewById(R.id.layoutResultPopup);
        layoutResultPopup.setOnClickListener(null);
        layoutResultPopup.setSoundEffectsEnabled(false);
        txtScoreResult = (TextView)findViewById(R.id.txtScoreResult);
        btnResultClose = (Button)findViewById(R.id.btnResultClose);
        btnResultClose.setOnClickListener(this);
        layoutScoreB = (ViewGroup)findViewById(R.id.layoutScoreB);
        layoutScoreA = (ViewGroup)findViewById(R.id.layoutScoreA);

        // Unlike the other views found above, txtTime is null-checked here and again in initTimer
        // and setTime.
        if(txtTime != null){
            txtTime.setLevel(level);
        }

        // When LegacyInterface reports this flag, the result info text is hidden, provided the
        // inflated layout contains it.
        if(LegacyInterface.getInstance().isLgUplusApp()){
            View view = root.findViewById(R.id.txtResultInfo);
            if(view != null){
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Scales the container uniformly by the smaller of the width and height ratios, so the whole
     * window fits without distortion. Example: at density 2 the window is 698 x 534 px; on a 1920
     * x 1080 screen scaleX is about 2.75 and scaleY about 2.02, so 2.02 is used and the window
     * fills the height.
     */
    public void reScaleLayout(int screenWidth, int screenHeight){
        float calculateWidth = getResources().getDisplayMetrics().density * CONTAINER_WINDOW_WIDTH;
        float calculateHeight = getResources().getDisplayMetrics().density * CONTAINER_WINDOW_HEIGHT;
        Logg.d("wii leveltestSize", getWidth() + " : " + calculateWidth);
        Logg.d("wii leveltestSize", getHeight() + " : " + calculateHeight);

        float scaleX = screenWidth / calculateWidth;
        float scaleY = screenHeight / calculateHeight ;

        float scaleRatio;
        if(scaleX > scaleY){
            scaleRatio = scaleY;
        }else{
            scaleRatio = scaleX;
        }

        // The pivot is the screen centre, computed with integer division; 1920 x 1080 gives 960,
        // 540.
        setPivotX(screenWidth/2);
        setPivotY(screenHeight/2);
        setScaleX(scaleRatio);
        setScaleY(scaleRatio);
    }

    public void attachQuizLayout(LevelTestLayoutBase quizLayout, String testType){
        // Returns unchanged until inflateLevelTestLayout has found quizContainer.
        if(quizContainer == null){
            return;
        }
        // Detaches the previous quiz from this listener, so events it raises afterwards are no
        // longer forwarded.
        if(layoutQuiz != null){
            layoutQuiz.setOnTestLayoutListener(null);
            layoutQuiz = null;
        }
        quizContainer.removeAllViews();
        quizLayout.setOnTestLayoutListener(this);
        // The new quiz starts with its clicks locked and fills the whole container.
        quizLayout.setClickLockState(true);
        quizContainer.addView(quizLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutQuiz = quizLayout;

        // Only K layouts take the title image and description from the quiz. The title width is
        // chosen for the three known title images; any other image keeps the current width.
        if(level.equals("K")){
            ViewGroup.LayoutParams imgTitleParams = imgTitle.getLayoutParams();
            int imageResource = quizLayout.getTitleImageResource();
            if(imageResource == R.drawable.leveltest_k_title_aphabet){
                imgTitleParams.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_alphabet_width);
            }else if(imageResource == R.drawable.leveltest_k_title_phonics){
               imgTitleParams.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_phonics_width);
            }else if(imageResource == R.drawable.leveltest_k_title_word){
                imgTitleParams.width = getResources().getDimensionPixelSize(R.dimen.leveltest_k_container_title_word_width);
            }
            imgTitle.setLayoutParams(imgTitleParams);

            imgTitle.setImageResource(quizLayout.getTitleImageResource());
            txtDescMessage.setText(quizLayout.getTestDescription());

        }
        setType(testType);
    }

    /**
     * Type "A" picks the A artwork; every other value, including lowercase "a", picks B. K changes
     * the type badge image, while other levels change the content background.
     */
    public void setType(String type){
        if(level.equals("K")) {
            if(type.equals("A")){
                imgType.setImageResource(R.drawable.leveltest_k_type_a);
            }else{
                imgType.setImageResource(R.drawable.leveltest_k_type_b);
            }

        }else{
            if(type.equals("A")){
                layoutBg.setBackgroundResource(R.drawable.leveltest_1_content_a_bg);
            }else{
                layoutBg.setBackgroundResource(R.drawable.leveltest_1_content_b_bg);
            }
        }

    }

    /**
     * Resets the timer view to zero with the given maximum; does nothing while txtTime is null.
     */
    public void initTimer(String level, int totalTime){
        if(txtTime != null){
            txtTime.setLevel(level);
            txtTime.setMax(totalTime);
            txtTime.setTime(0);
        }
    }

    public void setTime(int secondes){
        if(txtTime!=null){
            txtTime.setTime(secondes);
        }
    }

    /**
     * Shows the start popup only once a quiz is attached; for K, the popup title is first set from
     * the quiz's title image.
     */
    public void showStartPopup(){
        if(layoutQuiz != null){

            if(level.equals("K") ){
                imgStartPopTitle.setImageResource(layoutQuiz.getTitleImageResource());
                layoutStartPopup.setVisibility(VISIBLE);
            }else{
                layoutStartPopup.setVisibility(VISIBLE);
            }

        }

    }

    /**
     * Acts only with an attached quiz and a non-empty record list. The first record's obtained
     * level name becomes the headline. Each record then becomes a numbered badge with an O or X
     * background, added to row A or row B by its quiz type.
     */
    public void showResultPopup(ArrayList<LevelTestRecord> records){
        if(layoutQuiz != null){

            if(records != null && records.size() > 0){
                layoutResultPopup.setVisibility(VISIBLE);
                txtScoreResult.setText(records.get(0).getObtainLevelName());

                LevelTestRecord currentRecord;
                // Each row is numbered separately from 1; records of types A, B, A give badges 1
                // and 2 in row A and badge 1 in row B.
                int aNumber = 1;
                int bNumber = 1;
                for(int i=0; i<records.size();i++){
                    currentRecord = records.get(i);
                    TextView txtScoreNumber = new TextView(getContext());
                    txtScoreNumber.setGravity(Gravity.CENTER);
                    txtScoreNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.leveltest_k_result_score_text_size));

                    if(currentRecord.isOX()){

                        if(level.equals("K")){
                            txtScoreNumber.setBackgroundResource(R.drawable.leveltest_k_score_o_bg);
                        }else{
                            txtScoreNumber.setBackgroundResource(R.drawable.leveltest_1_score_o_bg);
                        }


                    }else{
                        if(level.equals("K")){
                            txtScoreNumber.setBackgroundResource(R.drawable.leveltest_k_score_x_bg);
                        }else{
                            txtScoreNumber.setBackgroundResource(R.drawable.leveltest_1_score_x_bg);
                        }
                    }

                    TagLayout.LayoutParams params = new TagLayout.LayoutParams(TagLayout.LayoutParams.WRAP_CONTENT, TagLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.leveltest_k_result_score_marginLR);

                    // Any quiz type other than "A" goes to row B.
                    if(currentRecord.getQuizType().equals("A")){
                        txtScoreNumber.setText(aNumber+"");
                        layoutScoreA.addView(txtScoreNumber, params);
                        aNumber++;
                    }else{
                        txtScoreNumber.setText(bNumber+"");
                        layoutScoreB.addView(txtScoreNumber, params);
                        bNumber++;
                    }
                }
            }

        }

    }

    public void setOnLevelTestContainerListener(OnLevelTestContainerListener listener){
        this.mListener = listener;
    }

    /**
     * The start button notifies the listener and then hides the start popup, which happens even
     * with no listener. Close and result close only notify.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btnStart){
            if(mListener != null){
                mListener.onTestStart();
            }
            layoutStartPopup.setVisibility(GONE);
        }else if(id == R.id.btnClose){
            if(mListener != null){
                mListener.onClose();
            }
        }else if(id == R.id.btnResultClose){
            if(mListener != null){
                mListener.onFinish();
            }
        }
    }

    /**
     * Relays the quiz layout's sound request to the container listener's onSoundPlay.
     */
    @Override
    public void onPlaySound() {
        if(mListener != null){
            mListener.onSoundPlay();
        }
    }

    /**
     * Passes the quiz layout's answer index to the container listener unchanged.
     */
    @Override
    public void onAnswerSelected(int answer) {
        if(mListener != null){
            mListener.onAnswerSelected(answer);
        }
    }

    public String getLevel(){
        return level;
    }

}
