/*
 * A settings panel for three monitoring options: the FHR2 offset, the baseline and the fetus mode.
 * The constructor loads their values from the shared History cache. Each option row opens a
 * single-choice dialog that changes only the field and its label. pageReturn then goes back to the
 * setup screen and writes all three values to History. It also sends the baseline to the TOCO
 * device if the baseline changed since construction.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;

import edan.common.AppConfig;
import edan.common.cache.History;
import edan.fts6_preg.activity.MainUIFragmentManager;
import edan.fts6_preg.net.EDeviceType;
import edan.fts6_preg.net.NetDeviceManager;
import edan.fts6_preg.net.ReceiveTask;
import edan.fts6_preg.net.protocol.fts6Probe.FtsControl;

public class MonitorSetFragment extends RelativeLayout {
	private Context mContext;
	private EdanMainActivity m_activity;
	private View view;
	private History history;
	private Integer offset;
	private int baseline;
	private int fetustype;
	private int oldBaseLine;

	public MonitorSetFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context must be an EdanMainActivity or this cast throws; the dialogs and pageReturn
		// rely on that activity.
		m_activity = (EdanMainActivity) context;

		setId(R.id.monitor_set_layout);

		// Inflating with attachToRoot true must come before the Set* calls, because their
		// findViewById lookups search this layout.
		view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.preg_monitor_set_layout,
				this, true);

		history = AppConfig.getHistory();
		// Captured once here so pageReturn can tell whether the user changed the baseline during
		// this visit.
		oldBaseLine = history.getBaseLine();
		// The fields must be filled before the Set* methods run, since those methods read them to
		// set the labels.
		InitData();

		SetFhr2Offset();

		SetBaseline();

		SetFetusType();
	}

	private void InitData() {
		offset = history.getFetusOffset();
		baseline = history.getBaseLine();
		fetustype = history.getFetusType();
	}

	protected void SetFhr2Offset() {

		final TextView fhr2Value = (TextView) findViewById(R.id.Spinner_fhr2Offset);
		fhr2Value.setText(offset.toString());

		RelativeLayout fhr2Layout = (RelativeLayout) findViewById(R.id.fhr2Offset_layout);
		fhr2Layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);

				String[] offsetItems = { "-20", "0", "20" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity,
						R.layout.singlechoice_item, offsetItems);
				// The preselected row comes from the current offset, for example 20 preselects
				// index 2.
				normalDialog.setSingleChoiceItems(adapter, getFhr2Offset(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									offset = -20;
									break;
								case 1:
									offset = 0;
									break;
								case 2:
									offset = 20;
									break;
								default:
									// Unreachable with three items, but it keeps offset at a
									// listed value.
									offset = -20;
								}
								dialog.dismiss();
								fhr2Value.setText("" + String.valueOf(offset));
							}
						});
				normalDialog.show();
			}
		});
	}

	/**
	 * Maps the stored offset to its dialog row. An unlisted value such as 10 falls back to row 0,
	 * which shows "-20" as selected.
	 */
	protected int getFhr2Offset() {
		int ret;
		switch (offset) {
		case -20:
			ret = 0;
			break;
		case 0:
			ret = 1;
			break;
		case 20:
			ret = 2;
			break;
		default:
			ret = 0;
			break;
		}
		return ret;
	}

	private void SetBaseline() {

		final TextView mySpinner = (TextView) findViewById(R.id.Spinner_BaseLine);
		mySpinner.setText(String.valueOf(baseline));

		RelativeLayout baseline_layout = (RelativeLayout) findViewById(R.id.baseline_layout);
		baseline_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);

				String[] baselineItems = { "5", "10", "15", "20" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity,
						R.layout.singlechoice_item, baselineItems);
				normalDialog.setSingleChoiceItems(adapter, getBaseLine(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									baseline = 5;
									break;
								case 1:
									baseline = 10;
									break;
								case 2:
									baseline = 15;
									break;
								case 3:
									baseline = 20;
									break;
								default:
									baseline = 10;
								}
								dialog.dismiss();
								mySpinner.setText("" + baseline);
							}
						});
				normalDialog.show();
			}
		});

	}

	/**
	 * Maps the baseline to its dialog row, from 5 to row 0 up to 20 to row 3. Any other value
	 * preselects row 1, which is 10.
	 */
	protected int getBaseLine() {
		int ret;
		switch (baseline) {
		case 5:
			ret = 0;
			break;
		case 10:
			ret = 1;
			break;
		case 15:
			ret = 2;
			break;
		case 20:
			ret = 3;
			break;
		default:
			ret = 1;
			break;
		}
		return ret;
	}

	/**
	 * The packet index is fixed at 1. The same sequence id goes into the packet and into
	 * sendPackage. If no TOCO task is registered, nothing is sent.
	 */
	protected void SetTocoBaseLine(byte baseline) {
		short packet_index = 1;
		short sequence = FtsControl.MakeCmdID();

		byte[] packet = FtsControl.MakeTocoBaseLinePacket(packet_index, baseline, sequence);

		ReceiveTask task = (ReceiveTask) NetDeviceManager.getInstance().getTaskListener(EDeviceType.TOCO);
		if (task != null) {
			task.sendPackage(packet, EDeviceType.TOCO, FtsControl.SET_TOCO_BASE_LINE_CMD, sequence);
		}
	}

	protected void SetFetusType() {
		final String[] fetusList = { getResources().getString(R.string.Auto),
				getResources().getString(R.string.Hand) };

		final TextView fetusType = (TextView) findViewById(R.id.Spinner_FetusType);
		fetusType.setText(fetustype == 1 ? getResources().getString(R.string.Hand) : getResources()
				.getString(R.string.Auto));

		RelativeLayout fetusType_layout = (RelativeLayout) findViewById(R.id.fetusType_layout);
		fetusType_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity,
						R.layout.singlechoice_item, fetusList);
				// fetustype 1 means Hand and any other value shows Auto. The dialog row index is
				// stored directly, so Auto is saved as 0.
				normalDialog.setSingleChoiceItems(adapter, (fetustype == 1) ? 1 : 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								fetustype = which;
								dialog.dismiss();
								fetusType.setText(fetusList[fetustype]);
							}
						});
				normalDialog.show();
			}
		});
	}

	/**
	 * Dialog edits live only in fields until this runs, so leaving by another route discards them.
	 */
	public void pageReturn() {
		m_activity.getMainUIFragmentManager().loadFragment(MainUIFragmentManager.EFragmentType.SETUP_UI, -1);

		if (oldBaseLine != baseline) {
			// For example, a baseline opened at 10 and changed to 15 sends the command once, while
			// reselecting 10 sends nothing.
			SetTocoBaseLine((byte) baseline);
		}

		history.setFetusOffset(offset);
		history.setBaseLine(baseline);
		history.setFetusType(fetustype);
		((EdanMainActivity) mContext).getFetusMode();

		// The History setters run before this save so that the new values are persisted.
		AppConfig.saveHistory();
	}
}
