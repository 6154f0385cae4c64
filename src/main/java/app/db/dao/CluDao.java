package app.db.dao;

import app.model.Clu;

import java.util.List;

public interface CluDao {
    gq.m_2 findByInterfaceId(long interfaceId);

    gq.m_2 findById(long id);

    long insert(Clu clu);

    /**
     * Sets the same interface id on every listed row in one statement.
     */
    void updateInterfaceId(List<Long> ids, long interfaceId);
}
