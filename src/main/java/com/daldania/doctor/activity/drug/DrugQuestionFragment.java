package com.daldania.doctor.activity.drug;

import android.support.v4.app.Fragment;

/**
 * 药品问答页（MiddleActivity 的第二页）；参数 question_id 为药品 id
 */
public class DrugQuestionFragment extends Fragment {
}
