/*
 * Shows an alphabet-indexed list of countries and their codes and returns the tapped entry.
 * initViews sets up the list, fills it from initDatas and wires the click handlers. A tap on a
 * country sends it as a sticky event and closes the screen. initDatas picks the Chinese or English
 * resource arrays from the system language.
 */
package com.galdelin.ntc.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.galdelin.ntc.R;
import com.galdelin.ntc.adapter.CountryAdapter;
import com.galdelin.ntc.common.base.SwipeBackBaseActivity;
import com.galdelin.ntc.common.utils.LanguageUtil;
import com.galdelin.ntc.common.utils.eventbus.Event;
import com.galdelin.ntc.common.utils.eventbus.EventBusUtil;
import com.galdelin.ntc.entity.CountryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

public class SelectCountryCodeActivity extends SwipeBackBaseActivity {
    private CountryAdapter mAdapter;
    /**
     * Hold the names and codes last loaded by initDatas, paired by index.
     */
    private List<String> countryNames;
    private List<String> countryCodes;
    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.gy_selsect_country_code_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new CountryAdapter(this);
        indexableLayout.setAdapter(mAdapter);

        // The full list is built once here; nothing in this activity reloads it later.
        mAdapter.setDatas(initDatas());
        indexableLayout.setOverlayStyle_MaterialDesign(Color.RED);

        // 设置索引列表的比较方式
        indexableLayout.setCompareMode(1);

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                // Taps with a negative original position are ignored, and the screen stays open.
                if (originalPosition >= 0) {
                    // 以粘性事件发送选中的国家区号
                    EventBusUtil.sendStickyEvent(new Event<>(269492260, entity));
                    finish();
                }
            }
        });

        // Taps on index title rows do nothing.
        mAdapter.setOnItemTitleClickListener(new IndexableAdapter.OnItemTitleClickListener() {
            @Override
            public void onItemClick(View v, int currentPosition, String indexTitle) {
            }
        });

    }

    /**
     * Runs the base title bar setup first, then replaces the title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(getString(R.string.select_code));
    }

    private List<CountryEntity> initDatas() {
        List<CountryEntity> countries = new ArrayList<>();

        // Three language tags select the Chinese arrays; any other value, null included, falls to
        // English. The language is fetched again for each comparison.
        if ("zhhk".equals(LanguageUtil.getInstance().getSystemLanguage()) || "zh-CN".equals(LanguageUtil.getInstance().getSystemLanguage()) || "zh-cn".equals(LanguageUtil.getInstance().getSystemLanguage())) {
            countryNames = Arrays.asList(getResources().getStringArray(R.array.cn_country_array));
            countryCodes = Arrays.asList(getResources().getStringArray(R.array.cn_code_array));
        } else {
            countryNames = Arrays.asList(getResources().getStringArray(R.array.en_country_array));
            countryCodes = Arrays.asList(getResources().getStringArray(R.array.en_code_array));
        }

        // The names drive the loop, so each code array must be at least as long as its names
        // array. Entry i pairs names[i] with codes[i]; for example, the third name goes with the
        // third code.
        for (int i = 0; i < countryNames.size(); i++) {
            countries.add(new CountryEntity(countryNames.get(i), countryCodes.get(i)));
        }

        return countries;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

}
