package com.ixrorix.plamreading.publics;

import com.ixrorix.plamreading.entity.UpdateEntity;

/**
 * 版本更新回调
 */

public interface VersionResult {
    /**
     *
     * @param entity 版本相关信息
     */
    void newVersion(UpdateEntity entity);
}
