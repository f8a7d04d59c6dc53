/*
 * Concrete repository bound to MCRemoteDataSource, whose super constructor links the source back
 * to this repository.
 */
package cn.meldetro.ctrl.repository;

public class RemoteRepository extends BaseRepository<MCRemoteDataSource> {

    public RemoteRepository(MCRemoteDataSource dataSource) {
        super(dataSource);
    }

}
