/*
 * Declares Clu data access: lookup by interface or id, insert, and reassigning several rows to one
 * interface.
 */
package app.db.dao;

import app.model.Clu;

import io.reactivex.Maybe;

import java.util.List;

public interface CluDao {
    Maybe<List<Clu>> findByInterfaceId(long interfaceId);

    Maybe<Clu> findById(long id);

    long insert(Clu clu);

    void updateInterfaceId(List<Long> ids, long interfaceId);
}
