/*
 * An entry panel with three tiles: two open NoviceTreasureActivity with a TYPE and a cid that
 * select which list to show, and the third opens H5Activity with a fixed address and a title from
 * resources. Parameters go in a new map per tap, handed to Tools.intoParamIntent. The view keeps
 * no state beyond its context and tile references.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrono.mrd.R;
import com.obdetec.mrd.activity.NoviceTreasureActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 商学院和新手宝典布局入口
 */

public class BusinessSchoolView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImageText m_noviceTreasureView;
    private ImageText m_collegeCurriculumView;
    private ImageText m_trainingInstructorView;

    public BusinessSchoolView(Context context) {
        this(context, null);
    }

    public BusinessSchoolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessSchoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // The tiles are looked up right after inflation; the lookups and listeners below assume
        // the layout defines all three ids.
        LayoutInflater.from(mContext).inflate(R.layout.business_school_view, this, true);

        m_noviceTreasureView = findViewById(R.id.id_noviceTreasureView);
        m_collegeCurriculumView = findViewById(R.id.id_collegeCurriculumView);
        m_trainingInstructorView = findViewById(R.id.id_trainingInstructorView);

        m_noviceTreasureView.setOnClickListener(this);
        m_collegeCurriculumView.setOnClickListener(this);
        m_trainingInstructorView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_noviceTreasureView: {//新手宝典
                Map<String, Object> map = new HashMap<>();
                // Keys and values are strings; NoviceTreasureActivity receives TYPE and cid, and
                // the collegeCurriculum branch differs only in these two values.
                map.put("TYPE", "NOVICE_TREASURE");
                map.put("cid", "13");
                Tools.getInstance().intoParamIntent(mContext, NoviceTreasureActivity.class, map);
                break;
            }
            case R.id.id_collegeCurriculumView: {//商学院课程
                Map<String, Object> map = new HashMap<>();
                map.put("TYPE", "COLLEGE_CURRICULUM");
                map.put("cid", "12");
                Tools.getInstance().intoParamIntent(mContext, NoviceTreasureActivity.class, map);
                break;
            }
            case R.id.id_trainingInstructorView: {//培训导师
                Map<String, Object> map = new HashMap<>();
                // The page title comes from the training_instructor string resource, so it follows
                // the device language.
                map.put("URL", "https://app.example/index/tutor");
                map.put("TITLE", getResources().getString(R.string.training_instructor));
                Tools.getInstance().intoParamIntent(mContext,
                        H5Activity.class,map);
                break;
            }
        }
    }
}
