/*
 * Shows a preview of a song's lyrics with buttons for choosing which part to sing. Type, song id
 * and player number arrive through the arguments built by newInstance and are read in onCreate.
 * The LyricInfo is passed through setLyricInfo and shown in onViewCreated. The media type and
 * player decide which part buttons are visible. Back and part clicks go to the host, which must
 * implement LyricSelectListener; the feedback dialog only shows a toast and logs an event.
 */
package com.lorrenia.quasato.general.recorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PreviewChorusLyricView;
import com.lorrenia.quasato.media.MediaTypes;
import com.lorrenia.quasato.user.UserManager2;

import java.util.HashMap;
import java.util.Map;

/**
 * 歌词选择
 */
public final class LyricSelectFragment extends TrackedFragment2 implements LogParams {
    public static final  String TAG = LyricSelectFragment.class.getSimpleName();
    /**
     * Read from the "player" argument; 1 shows only the pink part button and 2 only the blue one.
     */
    private             int     player;
    private LyricSelectListener listener;
    private String              mediaType;
    private String              songId;

    public LyricSelectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LyricSelectFragment.
     */
    public static LyricSelectFragment newInstance(String type, String songId, int player) {
        // These keys must match the ones read back in onCreate.
        LyricSelectFragment fragment = new LyricSelectFragment();
        Bundle              args     = new Bundle();
        args.putString("type", type);
        args.putString("song_id", songId);
        args.putInt("player", player);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getSource() {
        // The source page is taken from the host context when it implements LogParams, otherwise
        // it is null.
        Context context = getContext();
        if (context instanceof LogParams) {
            return ((LogParams) context).getPage();
        }
        return null;
    }

    @Override
    public String getPage() {
        return "collab_lyric";
    }

    /**
     * Held only in a field, not in the arguments; it has to be set before onViewCreated, since
     * later calls do not refresh the views.
     */
    public void setLyricInfo(LyricInfo lyricInfo) {
        this.lyricInfo = lyricInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mediaType stays null, and onViewCreated then hides both part buttons.
        if (getArguments() != null) {
            mediaType = getArguments().getString("type");
            songId = getArguments().getString("song_id");
            player = getArguments().getInt("player");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric_select, container, false);
        // Binds the annotated view fields and the @OnClick handlers to the inflated layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.lyric_view)
    PreviewChorusLyricView lyricView;
    @BindView(R.id.song_name_tv)
    TextView               songNameTv;
    @BindView(R.id.song_artist_tv)
    TextView               songArtistTv;
    @BindView(R.id.back_img)
    ImageView              backImg;
    /**
     * The sc view is the pink part button and tc is the blue one; their clicks report parts 1 and
     * 2.
     */
    @BindView(R.id.sc)
    TextView               pinkPartTv;
    @BindView(R.id.tc)
    TextView               bluePartTv;
    private LyricInfo lyricInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (lyricInfo != null) {
            songNameTv.setText(lyricInfo.name);
            songArtistTv.setText(lyricInfo.artist);
            lyricView.setLyric(lyricInfo);
        }
        // A null type hides both buttons and a collab invite type shows both. Any other type uses
        // the player number.
        if (mediaType == null) {
            pinkPartTv.setVisibility(View.GONE);
            bluePartTv.setVisibility(View.GONE);
        } else if (MediaTypes.isCollabInviteType(mediaType)) {
            pinkPartTv.setVisibility(View.VISIBLE);
            bluePartTv.setVisibility(View.VISIBLE);
        } else {
            switch (player) {
                case 1: {
                    pinkPartTv.setVisibility(View.VISIBLE);
                    bluePartTv.setVisibility(View.GONE);
                }
                break;
                case 2: {
                    bluePartTv.setVisibility(View.VISIBLE);
                    pinkPartTv.setVisibility(View.GONE);
                }
                break;
                // Player values other than 1 and 2 leave both buttons as the layout defines them.
                default:

            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement LyricSelectListener throws a
        // RuntimeException.
        if (context instanceof LyricSelectListener) {
            listener = (LyricSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detach are ignored.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick(R.id.feed_back_tv)
    public void clickFeedback(View view) {
        // No dialog is shown while the fragment has no context.
        Context context = getContext();
        if (context != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setMessage(R.string.record_dialog_feedback_message);
            alertBuilder.setNegativeButton(R.string.cancle, null);
            // Confirming shows a toast and logs a "lyric_feedback" event with the media type, song
            // id and current user id.
            alertBuilder.setPositiveButton(R.string.recording_lyric_feedback, (dialog, which) -> {
                ToastUtils.showShort(R.string.record_dialog_feedback_tip);
                Map<String, Object> map = new HashMap<>();
                map.put("media_type", mediaType);
                map.put("song_id", songId);
                map.put("user_id", UserManager2.INSTANCE.getCurrentUserId());
                EventLogger.getInstance().logEvent(getPage(), "lyric_feedback", null, getSource(), map);
            });
            alertBuilder.show();
        }
    }

    @OnClick(R.id.back_img)
    public void clickBack(View view) {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @OnClick(R.id.sc)
    public void clickPinK(View view) {
        if (listener != null) {
            // The pink part is reported as position 1.
            listener.onPartSelected(1);
        }
    }

    @OnClick(R.id.tc)
    public void clickBlue(View view) {
        if (listener != null) {
            // The blue part is reported as position 2.
            listener.onPartSelected(2);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface LyricSelectListener {
        /**
         * Receives 1 for the pink part and 2 for the blue part.
         */
        void onPartSelected(int PlayerPosition);

        void onBackClicked();
    }
}
