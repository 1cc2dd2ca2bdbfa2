/*
 * Settings panel with three spinners: a multiply factor (10 to 100 in steps of 10), a frequency (1
 * to 5) and an output mode with two choices. Each spinner's initial position comes from looking up
 * the stored PregSetting value among its options. Each selection writes the matching value
 * straight back to PregSetting. The constructor must inflate the layout before the Set methods
 * run, because they find their spinners with findViewById.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;

import edan.common.AppConfig;
import edan.common.cache.PregSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 算法设置
 */
public class AlgorismSetFragment extends RelativeLayout {
    private List<String> multiList = new ArrayList<String>();
    private List<String> freqList = new ArrayList<String>();
    private List<String> outList = new ArrayList<String>();

    /**
     * The spinner lists are built from these arrays in the same order, so a spinner position is
     * also an index into the array.
     */
    final short[] arrMultiValue = new short[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100 };
    final short[] arrFreqValue = new short[] { 1, 2, 3, 4, 5 };
    Context mContext;
    EdanMainActivity edanMainActivity;

    // 配置文件
    private PregSetting pregSetting;

    public AlgorismSetFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Construction fails with ClassCastException unless the context is an EdanMainActivity.
        edanMainActivity = (EdanMainActivity) context;
        setId(R.id.algorism_set_fragment_layout);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        inflater.inflate(R.layout.algorism_set_fragment_layout, this, true);
        pregSetting = AppConfig.getPregSetting();

        // Called after inflate, since each method looks up its spinner in the inflated layout.
        SetMultiply();
        SetFrequency();
        SetOutput();

    }

    public void SetMultiply() {
        // Cleared first so that calling this again does not duplicate the entries.
        multiList.clear();
        for (short i : arrMultiValue) {
            multiList.add(String.valueOf(i));
        }

        Spinner spinner = (Spinner) findViewById(R.id.Spinner_multiply);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                multiList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If the stored factor is not one of the options, getMultiply falls back to index 0 and
        // the spinner shows 10.
        spinner.setSelection(getMultiply());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                parent.setVisibility(VISIBLE);
                // The position indexes the value array directly; for example, position 4 stores
                // 50.
                short multiply = arrMultiValue[position];
                pregSetting.setMultiply(multiply);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * 获取相乘因子
     * 
     * @return
     */
    protected int getMultiply() {
        // Stays 0 when there is no match: a stored 70 gives index 6, and a stored 35 gives 0,
        // which shows "10".
        int index = 0;
        short multiply = pregSetting.getMultiply();// 获取相乘因子数据
        for (int i = 0; i < arrMultiValue.length; i++) {
            if (arrMultiValue[i] == multiply) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void SetFrequency() {
        freqList.clear();
        for (short i : arrFreqValue) {
            freqList.add(String.valueOf(i));
        }

        Spinner spinner = (Spinner) findViewById(R.id.Spinner_frequency);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                freqList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(getFrequency());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                parent.setVisibility(VISIBLE);
                short frequency = arrFreqValue[position];
                pregSetting.setFrequency(frequency);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * 获取分频因子
     * 
     * @return
     */
    protected int getFrequency() {
        // Same lookup as getMultiply: a stored 3 gives index 2, and a stored 0 or 7 gives 0, which
        // shows "1".
        int index = 0;
        short freq = pregSetting.getFrequency();
        for (int i = 0; i < arrFreqValue.length; i++) {
            if (arrFreqValue[i] == freq) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void SetOutput() {
        outList.clear();
        // The list order fixes the mapping: position 0 ("Mid") means output 0, and position 1
        // means output 1.
        outList.add("Mid");
        outList.add("倍频");
        Spinner spinner = (Spinner) findViewById(R.id.Spinner_output);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                outList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(getOutput());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                parent.setVisibility(VISIBLE);
                int output = 0;
                // Maps the position to the same number; any other position leaves output at 0.
                switch (position) {
                case 0:
                    output = 0;
                    break;
                case 1:
                    output = 1;
                    break;

                default:
                    break;
                }
                pregSetting.setOutput(output);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(VISIBLE);
            }
        });

    }

    /**
     * 获取输出格式
     * 
     * @return
     */
    protected int getOutput() {
        int val = pregSetting.getOutput();
        // Only a stored 1 selects the second entry; every other value, for example 2 or -1, shows
        // position 0.
        return val != 0 ? val == 1 ? 1 : 0 : 0;
    }
}
