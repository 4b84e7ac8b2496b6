/*
 * One plan picture: a path appended to the service host, and its id.
 */
package garrerix.nbtc.Dtv.plan;

public class PlansObject {
    public String url;
    public int id;

}
