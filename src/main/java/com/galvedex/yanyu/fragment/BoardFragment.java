/*
 * Shows the forum's boards as a grid of the boards in the first main group and a list of the
 * remaining main groups, each of which opens a popup of its sub-boards. On every resume while
 * visible it requests the board list over HTTP, sending the logged-in member uid or "0". The
 * callback stores the response in boardInfo and fills both adapters. Tapping a grid cell or a
 * popup row opens ThreadListActivity with the board name and fid. The popup is built once in
 * onCreateView, so pop and hidePop rely on the view having been created.
 */
package com.galvedex.yanyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.BoardGridViewAdapter;
import com.galvedex.yanyu.adapter.BoardMainAdapter;
import com.galvedex.yanyu.adapter.BoardSubAdapter;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.SearchActivity;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.board.BoardVariables;
import com.galvedex.yanyu.vo.board.FavInfo;
import com.galvedex.yanyu.vo.board.MainBoard;
import com.galvedex.yanyu.vo.board.SubBoard;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.widget.NestGridView;

import java.util.ArrayList;

public class BoardFragment extends Fragment {
    ArrayList<FavInfo> followInfo;
    ArrayList<SubBoard> subBoards;
    ArrayList<SubBoard> topBoards;
    /**
     * Sub-boards of the currently chosen main group; notifySubBoard rebuilds it in place, and a
     * tap on a popup row reads it by position.
     */
    ArrayList<SubBoard> selectBoards = new ArrayList<SubBoard>();
    ArrayList<MainBoard> mainBoards;
    Context mContext;
    TextView dividerView;
    View header;
    PopupWindow popupWindow;
    ListView content;
    NestGridView nestGridView;
    ListView mainListView;
    BoardMainAdapter mAdapter;
    BoardGridViewAdapter gridViewAdapter;
    BoardSubAdapter sAdapter;
    CDFanerVO<BoardVariables> boardInfo;
    ImageButton btnRefresh, btnSearch;
    /**
     * Sent as the uid in board requests; it stays "0" unless initData finds a login.
     */
    String myUid = "0";
    int freshItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board, container, false);
        // initView must run first because it sets mContext, which initSlid passes to the popup
        // adapter and the background drawable.
        initView(view);
        initSlid();
        return view;
    }

    private void initSlid() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.boardpop,
                null);
        content = (ListView) v.findViewById(R.id.list);
        sAdapter = new BoardSubAdapter(mContext);
        content.setAdapter(sAdapter);
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent t = new Intent(mContext, ThreadListActivity.class);
                t.putExtra("board_name", selectBoards.get(position).getName());
                t.putExtra("fid", selectBoards.get(position).getFid());
                startActivity(t);
            }
        });
        // Width is half of the first value from Utils.getWH plus 30 dp, and height is the second
        // value minus 130 dp, with dp converted through DesityUtils.dip2px.
        popupWindow = new PopupWindow(v, Utils.getWH(getActivity())[0] / 2 + DesityUtils.dip2px(getActivity(), 30), Utils.getWH(getActivity())[1] - DesityUtils.dip2px(getActivity(), 130));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext
                .getResources()));
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }


    private void pop(ArrayList<SubBoard> sub) {
        // Dismissing first lets a new selection re-anchor the popup instead of leaving the old one
        // showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        sAdapter.setBoardList(sub);
        // Anchored under header, shifted right by half of the first Utils.getWH value and down 10
        // dp.
        popupWindow.showAsDropDown(header, Utils.getWH(getActivity())[0] / 2, DesityUtils.dip2px(mContext, 10));
        sAdapter.notifyDataSetChanged();
    }


    private void initView(View v) {
        mContext = getActivity();
        mAdapter = new BoardMainAdapter(mContext);
        mainListView = (ListView) v.findViewById(R.id.main_listView);
        header = v.findViewById(R.id.header_wrap);
        dividerView = (TextView) v.findViewById(R.id.divider_view);
        nestGridView = (NestGridView) v.findViewById(R.id.sections);
        gridViewAdapter = new BoardGridViewAdapter(mContext);
        nestGridView.setAdapter(gridViewAdapter);
        nestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent t = new Intent(mContext, ThreadListActivity.class);
                // Grid positions index topBoards, which displayTopBoard filled in the same order
                // it handed to gridViewAdapter.
                t.putExtra("board_name", topBoards.get(position).getName());
                t.putExtra("fid", topBoards.get(position).getFid());
                startActivity(t);
            }
        });
        mainListView.setAdapter(mAdapter);
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Order matters: notifySubBoard fills selectBoards before pop hands that list to
                // the popup adapter.
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                notifySubBoard(position);
                pop(selectBoards);
            }
        });

        btnRefresh = (ImageButton) v.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh reuses the myUid already stored and does not re-read the login state.
                HttpRequest.getBoardList(mContext, "社区板块获取中...", myUid,
                        new HttpRequestCallBack(getActivity()));
            }
        });
        btnSearch = (ImageButton) v.findViewById(R.id.btn_search);
        btnSearch.setOnTouchListener(Utils.TouchDark);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }


    private void initData() {
        // 初始化板块信息
        if (CDFanerApplication.isLogin()) {
            CDFanerApplication mApp = (CDFanerApplication) this.getActivity().getApplication();
            LoginVariables loginVariables = (LoginVariables) mApp.getLoginInfo().getVariables();
            myUid = loginVariables.getMemberUid();
        }
        HttpRequest.getBoardList(mContext, "社区板块获取中...", myUid,
                new HttpRequestCallBack(getActivity()));
    }

    private class HttpRequestCallBack extends
            AbstractHttpRequestCallBack<CDFanerVO> {
        public HttpRequestCallBack(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // The divider appears only once data arrives, and the grid is filled before the list.
            dividerView.setVisibility(View.VISIBLE);
            // Unchecked cast that relies on the board request returning BoardVariables.
            boardInfo = (CDFanerVO<BoardVariables>) cdfaner;
            displayTopBoard();
            displayBottomBoard();
        }
    }

    private void displayTopBoard() {
        if (boardInfo == null || boardInfo.getVariables() == null) {
            return;
        } else {
            ArrayList<MainBoard> tempMainBoardList = boardInfo.getVariables()
                    .getBoardMain();
            followInfo = boardInfo.getVariables().getFavList();
            gridViewAdapter.setFormhash(boardInfo.getVariables().getFormhash());
            if (followInfo != null) {
                gridViewAdapter.setFollowFids(followInfo);
            }

            subBoards = boardInfo.getVariables().getBoardSub();
            topBoards = new ArrayList<SubBoard>();
            // With no sub-board list the grid adapter keeps its previous boards, because topBoards
            // is handed over only after filtering.
            if (subBoards == null) {
                return;
            } else {
                topBoards.clear();
                // Only the first main group's forums feed the grid, and a sub-board goes in when
                // its fid is in that list, keeping subBoards order. For example, forums ["2","5"]
                // and sub-board fids 2, 3, 5 give grid boards 2 and 5.
                ArrayList<String> fids = tempMainBoardList.get(0).getForums();
                for (int j = 0; j < subBoards.size(); j++) {
                    if (fids.contains(subBoards.get(j).getFid()))
                        topBoards.add(subBoards.get(j));
                }
                gridViewAdapter.setMyUid(myUid);
                gridViewAdapter.setBoardList(topBoards);
                gridViewAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void displayBottomBoard() {
        if (boardInfo == null || boardInfo.getVariables() == null) {
            return;
        } else {
            mainBoards = boardInfo.getVariables().getBoardMain();
            ArrayList<MainBoard> tempMainBoards = new ArrayList<MainBoard>();
            // Skips index 0 because that group is shown in the grid, so list row n holds main
            // group n+1.
            for (int i = 0; i < mainBoards.size(); i++) {
                if (i != 0) {
                    tempMainBoards.add(mainBoards.get(i));
                }
            }
            if (tempMainBoards == null) {
                return;
            } else {
                mAdapter.setBoardList(tempMainBoards);
                mAdapter.notifyDataSetChanged();
            }
            followInfo = boardInfo.getVariables().getFavList();
            // The formhash and followed fids go to the popup adapter here, as displayTopBoard does
            // for the grid.
            sAdapter.setFormhash(boardInfo.getVariables().getFormhash());
            if (followInfo != null) {
                sAdapter.setFollowFids(followInfo);
            }
            subBoards = boardInfo.getVariables().getBoardSub();
        }
    }

    private void notifySubBoard(int position) {
        // Adds one to undo the skipped first group and return to mainBoards indexing: tapping list
        // row 0 picks mainBoards.get(1).
        position += 1;
        selectBoards.clear();
        ArrayList<String> fids = mainBoards.get(position).getForums();
        for (int j = 0; j < subBoards.size(); j++) {
            if (fids.contains(subBoards.get(j).getFid()))
                selectBoards.add(subBoards.get(j));
        }
        // Records the mainBoards index of the last chosen group.
        freshItem = position;
        sAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the request, and it is made again on the next resume while
        // visible.
        if (!isHidden()) {
            initData();
        }
    }

    /**
     * Lets the host close the popup; it requires onCreateView to have run, since popupWindow is
     * created there.
     */
    public void hidePop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

}
