package app.db.dao;

import app.model.Page;

import ur.d_2;

/**
 * Methods taking a continuation return Object; the observe methods and the plain setters take
 * none.
 */
public interface ThermostatDao {

    Object insertReading(Page reading, d_2 continuation);

    Object getIdByExternalId(String externalId, d_2 continuation);

    Object getTargetTempById(long id, d_2 continuation);

    Object getCurrentTempById(long id, d_2 continuation);

    Object getModeById(long id, d_2 continuation);

    Object getStateById(long id, d_2 continuation);

    gq.m_2 observeAll();

    void setName(long id, String name);

    void setPort(long id, String port);

    void setOnline(long id, Boolean online);

    void setIp(long id, String ip);

    gq.m_2 observeTargetTemp(long id);

    gq.m_2 observeCurrentTemp(long id);

    gq.m_2 observeState(long id);

    gq.m_2 observeMode(long id);

    Object updateTargetTemp(long id, long temp, d_2 continuation);

    void setAlarmEnabled(long id, boolean enabled);
}
