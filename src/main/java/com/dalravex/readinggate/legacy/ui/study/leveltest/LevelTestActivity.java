/*
 * Hosts the level test. It builds a bare FrameLayout as the fragment container and passes the
 * optional start level from the launching intent to a presenter. It then waits for the presenter
 * to call bindFragment with a loaded test model, and bindFragment swaps a LevelTestFragment
 * carrying that model into the container. onDestroy clears the presenter's view link, so a late
 * network reply finds no view to call.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.study.leveltest.LevelTestBase;

public class LevelTestActivity extends ReadinggateActivity implements LevelTestContracts.View {

    /**
     * Intent extra key for the level to start from; when it is absent the presenter sends no Level
     * parameter.
     */
    public static final String KEY_START_LEVEL = "KEY_START_LEVEL";

    private LevelTestPresenter presenter;
    private String receiveStartLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면 항상 켜짐
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 볼륨키 미디어 볼륨 사용
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // 화면구성
        FrameLayout parent = new FrameLayout(this);
        // bindFragment's replace call targets this id, so the container must carry it before any
        // fragment is attached.
        parent.setId(R.id.fragmentContainer);
        setContentView(parent);

        if (getIntent() != null) {
            // receiveStartLevel stays null when the extra is missing, which the presenter treats
            // as no start level.
            receiveStartLevel = getIntent().getStringExtra(KEY_START_LEVEL);
        }

        // presenter 생성 (모든 처리는 Presenter 가 처리한다.)
        presenter = new LevelTestPresenter(getApplicationContext());
        // The view is linked before the request is sent because the response callback reaches the
        // activity only through this link.
        presenter.setView(this);

        // Net Api 호출
        presenter.requestGetStudyInfo(receiveStartLevel);

        setCurrentScreen("Level Testing");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.setView(null);
            presenter = null;
        }
    }

    @Override
    public void bindFragment(LevelTestBase data) {
        // 프래그먼트 붙이기
        LevelTestFragment leveltestFragment = new LevelTestFragment();
        leveltestFragment.setQuiz(data);
        // Each call replaces whatever fragment is already in the container, and
        // commitAllowingStateLoss lets the swap go through even if the reply arrives after the
        // activity saved its state.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, leveltestFragment, null)
                .commitAllowingStateLoss();
    }
}
