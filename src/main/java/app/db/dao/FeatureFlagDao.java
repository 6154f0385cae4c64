package app.db.dao;

import app.model.FeatureFlag;

import ur.d_2;

public interface FeatureFlagDao {
    Object insertFeatureFlag(FeatureFlag flag, d_2 continuation);

    Object getAllFeatureFlags(d_2 continuation);
}
