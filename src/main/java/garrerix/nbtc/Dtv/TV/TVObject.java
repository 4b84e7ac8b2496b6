package garrerix.nbtc.Dtv.TV;

import garrerix.nbtc.Dtv.plan.PlansObject;

/**
 * One TV channel picture; url and id as in PlansObject (PIC_NAME and PIC_ID).
 */
public class TVObject extends PlansObject {
}
