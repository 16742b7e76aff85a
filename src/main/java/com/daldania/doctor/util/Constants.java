package com.daldania.doctor.util;

import com.daldania.doctor.constant.TempConstants;

/**
 * The process-wide state under the name the older screens and the video functions import; the
 * fields are those of TempConstants, shared with it.
 */
public class Constants extends TempConstants {
}
