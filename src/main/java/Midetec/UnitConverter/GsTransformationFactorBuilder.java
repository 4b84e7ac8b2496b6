/*
 * Builds and caches TransformationFactor objects holding X, Y and Z offsets for each
 * GsTransformationFactor value. BuildTransformationFactor checks the static map first; on a miss
 * it fills a new factor from the switch and stores it, so later calls for the same value return
 * that same shared instance.
 */
package Midetec.UnitConverter;

import java.util.HashMap;

class GsTransformationFactorBuilder {
    /**
     * Keyed by enum value, and entries are never removed, so each value maps to one instance for
     * the life of the class.
     */
    static private HashMap<GsUCEnum.GsTransformationFactor, TransformationFactor> _transFactor = new HashMap<>();

    static TransformationFactor BuildTransformationFactor(GsUCEnum.GsTransformationFactor transformation)
    {
        TransformationFactor res;
        if (_transFactor.containsKey(transformation)) {
            res = _transFactor.get(transformation);
        }
        else
        {
            res = new TransformationFactor();
            switch (transformation)
            {
                case L7017:
                    res.Diff_X =  206.0;
                    res.Diff_Y =  837.0;
                    res.Diff_Z =  295.0;
                    break;
                case L7018:
                    res.Diff_X =  204.5;
                    res.Diff_Y =  837.9;
                    res.Diff_Z =  294.8;
                    break;
                // The OPP_ cases hold the exact negatives of the L7017 and L7018 offsets.
                case OPP_L7017:
                    res.Diff_X = -206.0;
                    res.Diff_Y = -837.0;
                    res.Diff_Z = -295.0;
                    break;
                case OPP_L7018:
                    res.Diff_X = -204.5;
                    res.Diff_Y = -837.9;
                    res.Diff_Z = -294.8;
                    break;
                default:
                    break;
            }

            // Cache so each factor is built only once
            _transFactor.put(transformation, res);
        }

        return res;
    }
}
