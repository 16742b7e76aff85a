/*
 * Callbacks for an upload's lifecycle: start, progress, success with the parsed bean, or an error
 * message.
 */
package com.daldania.doctor.leshi.net.function.upload;

import com.daldania.doctor.leshi.entity.BaseBean;

public interface UploadListener {
    void onUploadStart();

    void uploadSuccess(BaseBean basebean);

    void uploadError(String errorinfo);
    
    void uploading();

}
