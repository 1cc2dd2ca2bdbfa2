/*
 * Swaps the screen shown in the main content area. For each screen type, loadFragment builds a
 * fresh custom view, wraps it in a new MainUIFragment, and replaces whatever fills
 * main_ui_waveform_layout. It also sets the host activity's title, return button, wave and
 * move-fetus buttons, and bottom bar. initFragment shows the monitor screen at start-up. The most
 * recent view and screen type stay available through the getters.
 */
package edan.fts6_preg.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;

import edan.fts6_preg.view.AlgorismSetFragment;
import edan.fts6_preg.view.FetalMZoneLayout;
import edan.fts6_preg.view.InstructionsFragment;
import edan.fts6_preg.view.MonitorSetFragment;
import edan.fts6_preg.view.PatientInfoFragment;
import edan.fts6_preg.view.ProbeInitFragment;
import edan.fts6_preg.view.RecordFragment;

public class MainUIFragmentManager {

    private EdanMainActivity m_activity = null;
    private Context context;
    private int m_iCurFragmentViewId = 0;
    private View m_hCurView = null;

    /**
     * The activity must be an EdanMainActivity, because the cast throws for any other Activity.
     */
    public MainUIFragmentManager(Activity activity) {
        m_activity = (EdanMainActivity) activity;
    }

    /**
     * This shows the monitor view without changing the bottom bar, and it makes the return button
     * visible, unlike loadFragment for the same screen.
     */
    public void initFragment() {
        m_iCurFragmentViewId = R.id.fetal_monitor_fragment_layout;
        m_hCurView = new FetalMZoneLayout(m_activity, null);

        MainUIFragment mainUIFragment = new MainUIFragment();
        mainUIFragment.setView(m_hCurView);
        FragmentManager fm = m_activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_ui_waveform_layout, mainUIFragment);
        ft.commit();

        m_activity.setReturnBtnVisible();
    }

    /**
     * Starts as the monitor screen, which matches the view that initFragment shows.
     */
    private EFragmentType currentType = EFragmentType.FTS_MOTHER_UI;
    /**
     * index is used only by the record screen, which passes it to RecordFragment.
     */
    public void loadFragment(EFragmentType FragmentType, int index) {
        // Only the monitor and record screens set this to true and keep the bottom bar visible.
        Boolean bShowBottom = false;
        switch (FragmentType) {
            case FTS_MOTHER_UI:
                /***************************FETAL MONITOR*******************************************/
                m_iCurFragmentViewId = R.id.fetal_monitor_fragment_layout;
                m_hCurView = new FetalMZoneLayout(m_activity, null);
                currentType = EFragmentType.FTS_MOTHER_UI;
                m_activity.setReturnBtnHiden();
                m_activity.setTitleText(0, R.string.monitor_title);
                m_activity.stopAlertPicShow();
                m_activity.setBottonBtnColorDefault();
                Drawable drawable = m_activity.getResources().getDrawable(R.mipmap.monitor_pressed);
                if (drawable != null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                m_activity.SetWaveBtnPic(false);
                m_activity.VisibleWaveBtn();

                // The move-fetus button is restored only when the activity's isHandFetus flag is
                // set.
                if (m_activity.isHandFetus) {
                    m_activity.SetMoveFetusBtn();
                }

                bShowBottom = true;
                break;
            case RECORD_UI:
                /******************************RECORD REVIEW****************************************/
                m_iCurFragmentViewId = R.id.record_fragment_layout;
                m_hCurView = new RecordFragment(m_activity, null, index);
                currentType = EFragmentType.RECORD_UI;
                m_activity.setReturnBtnHiden();
                m_activity.setTitleText(0, R.string.record_title);
                m_activity.stopAlertPicShow();

                // The record screen hides the wave and move-fetus buttons, which the monitor
                // screen shows.
                m_activity.HidenWaveBtn();
                m_activity.HidenMoveFetusBtn();

                m_activity.setBottonBtnColorDefault();
                drawable = m_activity.getResources().getDrawable(R.mipmap.record_pressed);
                if (drawable != null)
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bShowBottom = true;
                break;
            case PATIENT_UI:
                /****************************** PATIENT MANAGER ************************************/
                m_iCurFragmentViewId = R.id.patient_info_fragment_layout;
                m_hCurView = new PatientInfoFragment(m_activity, null);
                currentType = EFragmentType.PATIENT_UI;
                m_activity.setReturnBtnVisible();
                m_activity.setTitleText(0, R.string.user_info);
                m_activity.stopAlertPicShow();
                bShowBottom = false;
                break;
            case PROBE_INIT_UI:
                /******************************PROBE INIT*******************************************/
                m_iCurFragmentViewId = R.id.probe_init_fragment_layout;
                m_hCurView = new ProbeInitFragment(m_activity, null);
                currentType = EFragmentType.PROBE_INIT_UI;
                m_activity.setReturnBtnVisible();
                m_activity.setTitleText(0, R.string.ProbeConnectSet);
                m_activity.stopAlertPicShow();

                m_activity.HidenWaveBtn();
                m_activity.HidenMoveFetusBtn();

                m_activity.setBottonBtnColorDefault();

				bShowBottom = false;
				break;
            case ALGORISM_SETUP_UI:
                m_iCurFragmentViewId = R.id.algorism_set_fragment_layout;
                m_hCurView = new AlgorismSetFragment(m_activity, null);
                currentType = EFragmentType.ALGORISM_SETUP_UI;
                m_activity.setReturnBtnVisible();
                m_activity.setTitleText(0, R.string.algo_title_tv);
                m_activity.stopAlertPicShow();

                bShowBottom = false;
                break;
            case MONITOR_SETTING:
                m_iCurFragmentViewId = R.id.monitor_set_layout;
                m_hCurView = new MonitorSetFragment(m_activity, null);
                currentType = EFragmentType.MONITOR_SETTING;
                m_activity.setReturnBtnVisible();
                m_activity.setTitleText(0, R.string.monitor_set);
                m_activity.stopAlertPicShow();

                bShowBottom = false;
                break;
            case INSTRUCTIONS:
                m_iCurFragmentViewId = R.id.instructions_layout;
                m_hCurView = new InstructionsFragment(m_activity, null);
                currentType = EFragmentType.INSTRUCTIONS;
                m_activity.setReturnBtnVisible();
                m_activity.setTitleText(0, R.string.instructions);
                m_activity.stopAlertPicShow();

                bShowBottom = false;
                break;
            // SETUP_UI, REVIEW_UI and any type without a case reach here. The current view and
            // type are left unchanged, so the replace below wraps the previous view in a new
            // fragment.
            default:
                bShowBottom = false;
                break;
        }

        // A new fragment is created on every call, and replace removes the fragment already in the
        // container. commit schedules the transaction rather than running it immediately.
        MainUIFragment mainUIFragment = new MainUIFragment();
        mainUIFragment.setView(m_hCurView);
        FragmentManager fm = m_activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_ui_waveform_layout, mainUIFragment);
        ft.commit();

        // The bottom bar is updated at once, while the fragment swap above is still pending.
        if (bShowBottom) {
            m_activity.bottomBtnVisible();
        } else {
            m_activity.bottomBtnGone();
        }
    }


    /**
     * Returns the view built by the latest initFragment or loadFragment call, before its fragment
     * transaction has necessarily run.
     */
    public View getCurFragmentView() {
        return m_hCurView;
    }

    public EFragmentType getCurrentType() {
        return currentType;
    }

    /**
     *	不同界面类型的枚举
     */
    public enum EFragmentType{
        FTS_MOTHER_UI,
        RECORD_UI,
        SETUP_UI,
        PATIENT_UI,
        REVIEW_UI,
        PROBE_INIT_UI,
        ALGORISM_SETUP_UI,
        MONITOR_SETTING,
        INSTRUCTIONS
    }


}
