package com.daldania.doctor.activity.drug;

import android.support.v4.app.Fragment;

/**
 * 药品说明页（MiddleActivity 的第一页）；参数 question_id 为药品 id
 */
public class DrugIntroFragment extends Fragment {
}
