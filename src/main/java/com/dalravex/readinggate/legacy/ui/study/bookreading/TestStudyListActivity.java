/*
 * Builds a screen in code that fetches an assignment list, shows each entry's title and level, and
 * opens a study screen for the tapped entry. onCreate registers a response listener that parses
 * entries into arrStudy and hands them to the adapter, then sends the list request. Tapping a PreK
 * entry opens PreKActivity straight away with extras taken from the entry. Any other entry
 * triggers a second request for book details, whose parsed result lands in the bookInfo field and
 * is passed on to StudyQuizActivity. The Staff Mode checkbox is read at the moment of launch in
 * both paths.
 */
package com.dalravex.readinggate.legacy.ui.study.bookreading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.readinggate.legacy.LegacyInterface;
import com.dalravex.readinggate.legacy.common.DialogBuilder;
import com.dalravex.readinggate.legacy.common.ReadinggateActivity;
import com.dalravex.readinggate.legacy.common.SimpleBaseAdapter;
import com.dalravex.readinggate.legacy.model.BookInfo;
import com.dalravex.readinggate.legacy.model.ToDoBookInfo;
import com.dalravex.readinggate.legacy.network.OnReadinggateResponse;
import com.dalravex.readinggate.legacy.network.ReadinggateAPI;
import com.dalravex.readinggate.legacy.network.core.NetOkRequest;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.ui.study.bookreading.prek.PreKActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

public class TestStudyListActivity extends ReadinggateActivity {
    private StudyAdapter adapter;
    /**
     * Backing list for the adapter; onParsing only appends to it and nothing here clears it.
     */
    private ArrayList<ToDoBookInfo> arrStudy;
    private ReadinggateAPI studyListApi;

    private CheckBox chkStaff;
    /**
     * Shared between the book-detail callbacks: onParsing writes it and onResponse reads it, so
     * each new detail request replaces the previous value.
     */
    private BookInfo bookInfo;

// ---------------------------------------------------------------------------------------------
// Override Method
// ---------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrStudy = new ArrayList<>();

        studyListApi = new ReadinggateAPI();
        // The listener is attached before the request is sent further down, so it is in place for
        // the response; onParsing's return value reports success and onResponse acts only when
        // isSuccess is true.
        studyListApi.setOnResponseListener(new OnReadinggateResponse() {
            @Override
            public boolean onParsing(NetOkResponse netOkResponse) {
                super.onParsing(netOkResponse);

                if (netOkResponse.isSuccess() == true) {
                    ArrayList<ToDoBookInfo> arr = new ArrayList<>();

                    JsonNode nodeTask;
                    ToDoBookInfo bookInfo;
                    JsonNode node = getData("data", true);
                    for (int i=0; i<node.size(); i++) {
                        nodeTask = node.get(i);
                        bookInfo = new ToDoBookInfo();
                        bookInfo.parseJson(nodeTask);

                        arr.add(bookInfo);
                    }

                    // Entries are gathered in a local list and appended in one step, so arrStudy
                    // only grows once the whole loop has finished.
                    arrStudy.addAll(arr);
                }

                return netOkResponse.isSuccess();
            }

            @Override
            public void onResponse(NetOkResponse netOkResponse, boolean isSuccess) {
                if (isSuccess == true) {
                    // adapter is assigned in onCreate before the request is sent, so it is set by
                    // the time a response arrives.
                    adapter.setSourceData(arrStudy);
                }
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        chkStaff = new CheckBox(this);
        chkStaff.setText("Staff Mode");
        chkStaff.setChecked(true);

        // Converts 60 dp to pixels for the checkbox row; at density 2.0 this is 120 px, at 1.5 it
        // is 90 px, and the cast truncates any fraction.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layout.addView(chkStaff, param);

        ListView listView = new ListView(getApplicationContext());
        layout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adapter = new StudyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToDoBookInfo info = (ToDoBookInfo) parent.getItemAtPosition(position);
                if (info.isPreK() == true) {
                    Intent intent = new Intent(getApplicationContext(), PreKActivity.class);
                    intent.putExtra("KEY_STUDY_ID", info.getStudyId());
                    intent.putExtra("KEY_STUDENT_HISTORY_ID", info.getStudentHistoryId());
                    intent.putExtra("KEY_LEVEL_NAME", info.getLevelName());
                    // The checkbox state travels under KEY_IS_REVIEW on this path but under
                    // KEY_STAFF_MODE on the quiz path.
                    intent.putExtra("KEY_IS_REVIEW", chkStaff.isChecked());
                    intent.putExtra("KEY_TITLE", info.getTitle());
                    startActivity(intent);
                } else {
                    requestBookInfo(info);
                }
            }
        });

        // Only page 1 with period 1 is requested; nothing here asks for further pages.
        NetOkRequest request = ReadinggateAPI.getAssignment();
        request.addParameter("page", "1");
        request.addParameter("period", "1");
        request.addParameter("SData", LegacyInterface.getInstance().getSdata());

        studyListApi.requestAsync(request);

        setContentView(layout);
    }

// ---------------------------------------------------------------------------------------------
// Private Method
// ---------------------------------------------------------------------------------------------
    private void requestBookInfo(ToDoBookInfo info) {
        NetOkRequest req = ReadinggateAPI.getBookInfo2();
        req.addParameter("SData", LegacyInterface.getInstance().getSdata());

        // The StudentId parameter gets the same SData string already sent as SData.
        String userIdx = LegacyInterface.getInstance().getSdata();

        req.addParameter("StudentId", userIdx);
        req.addParameter("StudentHistoryId", info.getStudentHistoryId());
        req.addParameter("LevelRoundId", info.getLevelRoundId());
        req.addParameter("StudyId", info.getStudyId());
        req.addParameter("ClassId", info.getClassId());

        ReadinggateAPI api = new ReadinggateAPI();
        // A new ReadinggateAPI is created for each tap, with the listener passed together with the
        // request.
        api.requestAsync(req, new OnReadinggateResponse() {
            @Override
            public boolean onParsing(NetOkResponse netOkResponse) {
                super.onParsing(netOkResponse);

                if (netOkResponse.isSuccess() == true) {
                    JsonNode node = getData("data");
                    bookInfo = new BookInfo();
                    bookInfo.parseJson(node);
                }

                return netOkResponse.isSuccess();
            }

            @Override
            public void onResponse(NetOkResponse netOkResponse, boolean isSuccess) {
                if (isSuccess == true) {
                    Intent intent = new Intent(getApplicationContext(), StudyQuizActivity.class);
                    // The quiz screen receives the book details as bookInfo's string form,
                    // together with a flag telling it to skip book reading.
                    intent.putExtra("KEY_BOOK_INFO", bookInfo.toString());
                    intent.putExtra("KEY_STAFF_MODE", chkStaff.isChecked());
                    intent.putExtra("KEY_SKIP_BOOKREADING", true);
                    startActivity(intent);
                } else {
                    // On failure only a fixed message dialog is shown and no retry is made.
                    DialogBuilder.simpleMessageDialog(TestStudyListActivity.this, "BookInfo 오류.").show();
                }
            }
        });
    }
// ---------------------------------------------------------------------------------------------
// Inner Class
// ---------------------------------------------------------------------------------------------
    private class StudyAdapter extends SimpleBaseAdapter<ToDoBookInfo> {
        /**
         * Recycles rows: on first inflation the TextView is stored as the row's tag, and reused
         * rows fetch it from the tag instead of searching the view again.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView txt;

            if (view == null) {
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, viewGroup, false);
                txt = view.findViewById(android.R.id.text1);
                view.setTag(txt);
            } else {
                txt = (TextView) view.getTag();
            }

            ToDoBookInfo note = (ToDoBookInfo) getItem(position);
            // Produces two lines, for example "Title : Sun\nLevelName : 1A".
            String text = "Title : " + note.getTitle();
            text += "\nLevelName : " + note.getLevelName();
            txt.setText(text);

            return view;
        }
    }
}
