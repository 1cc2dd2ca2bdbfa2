/*
 * Three-column region picker built entirely in code. show loads the asset data once, builds the
 * dialog once, then selects the Builder's defaults every time it opens. Each column is a
 * NumberPicker whose names are replaced through setValues; changing the province refills cities
 * from the first city, and changing the city refills districts from the first district. Confirm
 * reads the three picker values back into the loaded lists and reports names; cancel, a tap
 * outside the panel or back reports onCancel. Province and city lists are never empty after
 * loading, and an empty district list is shown as one blank item, so every column always has at
 * least one value.
 */
package com.evvetra.system.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省 / 市 / 区三级地区选择器，从屏幕底部弹出，用 Builder 设置外观和默认选中的地区。
 * 地区数据读自 assets/province.json：
 * [{"name":"湖南省","city":[{"name":"长沙市","area":["芙蓉区","天心区"]}]}]
 * 确定时 OnCityItemClickListener.onSelected 收到 {省, 市, 区}（城市没有区时区为 ""）。
 */
public class CityPicker {

    /** 地区数据文件（assets 下） */
    public static final String DATA_ASSET = "province.json";

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Context context;
    /**
     * The Builder itself is kept rather than copied. It is read when the dialog is built and again
     * on every show.
     */
    private final Builder config;
    private OnCityItemClickListener listener;
    /**
     * Loaded on the first show and then kept. A failed load leaves an empty list, not null, so it
     * is not tried again.
     */
    private List<Province> provinces;

    private Dialog dialog;
    private NumberPicker npProvince;
    private NumberPicker npCity;
    private NumberPicker npDistrict;

    private CityPicker(Builder builder) {
        this.context = builder.context;
        this.config = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (provinces == null) {
            provinces = loadData(context);
        }
        // An empty list means the asset was missing or unparsable or had no province with cities;
        // a toast is shown and no dialog is built.
        if (provinces.isEmpty()) {
            Toast.makeText(context, "没有地区数据", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }
        // Runs on every show, so reopening starts from the Builder's defaults, not the last
        // confirmed choice.
        selectDefaults();
        dialog.show();
    }

    private Dialog createDialog() {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        // The root fills the whole window with the translucent backgroundPop colour and cancels on
        // a tap. The panel is clickable, so taps on it are consumed and never reach the root.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(config.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(panel, panelLp);

        // 标题栏：取消 / 标题 / 确定
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        int barPad = (int) (12 * density);
        titleBar.setPadding(barPad, barPad, barPad, barPad);
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvCancel.setTextColor(Color.parseColor("#666666"));
        TextView tvTitle = new TextView(context);
        tvTitle.setText("选择地区");
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(config.titleTextColor);
        TextView tvConfirm = new TextView(context);
        tvConfirm.setText("确定");
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvConfirm.setTextColor(Color.parseColor("#0097FE"));
        titleBar.addView(tvCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(tvConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(titleBar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        npProvince = createWheel(wheels, density);
        npCity = createWheel(wheels, density);
        npDistrict = createWheel(wheels, density);
        panel.addView(wheels);

        npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province always starts at its first city.
                fillCities(newVal, 0);
            }
        });
        npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(npProvince.getValue(), newVal, 0);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker values are indexes into the loaded lists because setValues gives each
                // column the range 0..size-1.
                Province p = provinces.get(npProvince.getValue());
                City c = p.cities.get(npCity.getValue());
                // When the city has no districts, the column shows one blank item, so "" is
                // reported instead of reading that item.
                String district = c.areas.isEmpty() ? "" : c.areas.get(npDistrict.getValue());
                // dismiss, unlike cancel, does not fire the cancel listener, so a confirm reports
                // only onSelected.
                d.dismiss();
                if (listener != null) {
                    listener.onSelected(p.name, c.name, district);
                }
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The framework dim is cleared because root already paints its own backdrop, and the
            // window is sized to the full screen so that backdrop covers it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return d;
    }

    private NumberPicker createWheel(LinearLayout parent, float density) {
        NumberPicker np = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int pad = (int) (config.itemPadding * density);
        np.setPadding(pad, 0, pad, 0);
        // NumberPicker has text size and colour setters only from Android 10, so older versions
        // keep its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            np.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.textSize,
                    context.getResources().getDisplayMetrics()));
            np.setTextColor(config.textColor);
        }
        // Weight 1 with zero width splits the row into three equal columns.
        parent.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return np;
    }

    /** 选中 Builder 给出的省市区，找不到时选第一项 */
    private void selectDefaults() {
        int pIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            // Names must match exactly. A null or unknown default leaves index 0, the first
            // province; cities are chosen the same way.
            if (provinces.get(i).name.equals(config.defaultProvince)) {
                pIndex = i;
                break;
            }
        }
        setValues(npProvince, namesOf(provinces), pIndex, config.provinceCyclic);
        Province p = provinces.get(pIndex);
        int cIndex = 0;
        for (int i = 0; i < p.cities.size(); i++) {
            if (p.cities.get(i).name.equals(config.defaultCity)) {
                cIndex = i;
                break;
            }
        }
        // fillCities also fills districts at index 0, so the district column is filled a second
        // time below with the chosen default.
        fillCities(pIndex, cIndex);
        City c = p.cities.get(cIndex);
        // indexOf returns -1 for a missing or null name, which max turns into 0.
        int dIndex = Math.max(0, c.areas.indexOf(config.defaultDistrict));
        fillDistricts(pIndex, cIndex, dIndex);
    }

    private void fillCities(int provinceIndex, int cityIndex) {
        Province p = provinces.get(provinceIndex);
        List<String> names = new ArrayList<>();
        for (City c : p.cities) {
            names.add(c.name);
        }
        setValues(npCity, names, cityIndex, config.cityCyclic);
        fillDistricts(provinceIndex, cityIndex, 0);
    }

    private void fillDistricts(int provinceIndex, int cityIndex, int districtIndex) {
        City c = provinces.get(provinceIndex).cities.get(cityIndex);
        // Using one blank item keeps the district column from having an empty range.
        List<String> areas = c.areas.isEmpty() ? singleEmpty() : c.areas;
        setValues(npDistrict, areas, districtIndex, config.districtCyclic);
    }

    private static List<String> singleEmpty() {
        List<String> list = new ArrayList<>();
        list.add("");
        return list;
    }

    private static List<String> namesOf(List<Province> list) {
        List<String> names = new ArrayList<>();
        for (Province p : list) {
            names.add(p.name);
        }
        return names;
    }

    private static void setValues(NumberPicker np, List<String> values, int selected, boolean cyclic) {
        // Clearing the names first means the old array is never paired with the new range. For
        // example, going from 5 names to 8 would otherwise leave 5 names for 8 values.
        np.setDisplayedValues(null);
        np.setMinValue(0);
        np.setMaxValue(values.size() - 1);
        np.setDisplayedValues(values.toArray(new String[0]));
        // The selection is clamped into range: 5 with 3 values becomes 2, and -1 becomes 0.
        np.setValue(Math.min(Math.max(selected, 0), values.size() - 1));
        np.setWrapSelectorWheel(cyclic);
    }

    /** 读取 assets 中的地区数据；文件缺失或格式错误时返回空列表 */
    private static List<Province> loadData(Context context) {
        List<Province> result = new ArrayList<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(DATA_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The whole file is read into memory and decoded as UTF-8 before parsing.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject po = array.getJSONObject(i);
                Province p = new Province(po.getString("name"));
                // optJSONArray returns null when "city" or "area" is missing, which leaves that
                // list empty instead of failing.
                JSONArray cities = po.optJSONArray("city");
                if (cities != null) {
                    for (int j = 0; j < cities.length(); j++) {
                        JSONObject co = cities.getJSONObject(j);
                        City c = new City(co.getString("name"));
                        JSONArray areas = co.optJSONArray("area");
                        if (areas != null) {
                            for (int k = 0; k < areas.length(); k++) {
                                c.areas.add(areas.getString(k));
                            }
                        }
                        p.cities.add(c);
                    }
                }
                // Provinces without cities are dropped, so every kept province has at least one
                // city for the city column.
                if (!p.cities.isEmpty()) {
                    result.add(p);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // Any read or parse error discards partial results, so show sees an empty list rather
            // than a half-loaded one.
            result.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    private static class Province {
        final String name;
        final List<City> cities = new ArrayList<>();

        Province(String name) {
            this.name = name;
        }
    }

    private static class City {
        final String name;
        final List<String> areas = new ArrayList<>();

        City(String name) {
            this.name = name;
        }
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private int titleTextColor = Color.BLACK;
        /**
         * ARGB black with alpha 0xa0, about 63% opaque.
         */
        private int backgroundPop = 0xa0000000;
        private String defaultProvince;
        private String defaultCity;
        private String defaultDistrict;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        /** 滚轮文字大小（sp，Android 10 起生效） */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** 滚轮文字颜色（Android 10 起生效） */
        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** 标题颜色，例如 "#000000" */
        public Builder titleTextColor(String color) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            this.titleTextColor = Color.parseColor(color);
            return this;
        }

        /** 弹窗外半透明背景色（ARGB） */
        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder province(String province) {
            this.defaultProvince = province;
            return this;
        }

        public Builder city(String city) {
            this.defaultCity = city;
            return this;
        }

        public Builder district(String district) {
            this.defaultDistrict = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** 系统滚轮（NumberPicker）固定显示三行，可见行数不可调，此设置不起作用 */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** 每个滚轮左右的内边距（dp） */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        /**
         * build only stores the Builder; the data is loaded and the dialog is created on the first
         * show.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
