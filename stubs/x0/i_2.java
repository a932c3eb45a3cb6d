// Stands in for Play services' RemoteCall: runs a call against a connected client and completes
// the task source it is given (u1.j_2).
package x0;

public interface i_2 {
    void accept(Object client, Object taskSource);
}
