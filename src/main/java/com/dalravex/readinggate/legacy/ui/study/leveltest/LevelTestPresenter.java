/*
 * Fetches the level-test study info and turns a successful reply into a LevelTestBase model for
 * the view. The constructor attaches one response listener to the API object. onParsing reads the
 * "data" node into studyInfo. onResponse either builds the model from the sound cache folder and
 * the session data and hands it to bindFragment, or reports a system-working message or a network
 * failure. requestGetStudyInfo sends the session data and the optional start level, and ignores
 * calls while a request is still running.
 */
package com.dalravex.readinggate.legacy.ui.study.leveltest;

import android.content.Context;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.R;
import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.common.mvppattern.BasePresenter;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.study.leveltest.LevelTestBase;
import com.dalravex.readinggate.legacy.study.leveltest.model.LevelTestStudyInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;

class LevelTestPresenter extends BasePresenter<LevelTestContracts.View> implements
    LevelTestContracts.Presenter {

    /**
     * Filled from the "data" node of each successful reply.
     */
    private LevelTestStudyInfo studyInfo;

    private ReadinggateAPI studyApi;

    private File soundDir;
    private LevelTestBase currentTest;

    LevelTestPresenter(Context context) {
        super(context);

        soundDir = LegacyInterface.getInstance().getSoundCacheDir(false);
        studyApi = new ReadinggateAPI();
        studyApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public void onResponse(NetOkResponse response, boolean isOk) {
                if (isOk) {
                    // A new model is built on every successful reply, and it is delivered only if
                    // a view is still attached.
                    currentTest = new LevelTestBase(soundDir,
                        LegacyInterface.getInstance().getSdata());

                    if (view != null) {
                        view.bindFragment(currentTest);
                    }
                } else {
                    if (view != null) {
                        // A system-working reply shows the server's result message; any other
                        // failure shows the generic network alert.
                        if (isSystemWorking()) {
                            view.onSystemWorking(getResultMessage());
                        } else {
                            view.onShowAlert(R.string.common_network_fail);
                        }
                    }
                }
            }

            @Override
            public boolean onParsing(NetOkResponse response) {
                super.onParsing(response);
                if (response.isSuccess()) {
                    JsonNode dataNode = getData("data");
                    studyInfo = new LevelTestStudyInfo();
                    studyInfo.parseJson(dataNode);
                }
                return response.isSuccess();
            }
        });
    }

    @Override
    public void requestGetStudyInfo(String startLevel) {
        // While a request is in flight, further calls return here, so repeated starts send only
        // one request.
        if (studyApi.isHttpRun()) {
            return;
        }

        final NetOkRequest request = ReadinggateAPI.getLevelStudyInfo();
        request.addParameter("SData", LegacyInterface.getInstance().getSdata());

        if (!Util.isEmpty(startLevel)) {
            // 시작 레벨이 지정된 경우에만 전달한다.
            request.addParameter("Level", startLevel);
        }

        studyApi.requestAsync(request);
    }
}
