/*
 * Callback contract through which a DaShangModel update is passed to an implementer.
 */
package com.galvedex.yanyu.fragment.sub;

import com.galvedex.yanyu.vo.threaddetail.DaShangModel;

public interface DaShangUpdateInterface {
    public void update_DS_Data(DaShangModel dataModel);
}
