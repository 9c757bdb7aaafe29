/*
 * Supplies a comparator that orders IWeight items by descending weight.
 */
package com.pribelio.common.utils;

import java.util.Comparator;

public class ComparatorUtils {
    /**
     * 按照重要性排序 ,值大在前面
     */
    public static Comparator<IWeight> getWeightComparator(){
        return new Comparator<IWeight>() {
            @Override
            public int compare(IWeight a, IWeight b) {
                return compareByWeight(a, b);
            }

            /**
             * 根据权重比较
             */
            public int compareByWeight(IWeight a,IWeight b){
                // Maps the sign of b minus a to 1, 0 or -1: weights a=5 and b=3 give r=-2, so -1,
                // and a sorts first.
                long r = b.getWeight() - a.getWeight();
                if(r == 0){
                    return 0;
                }else if (r>0){
                    return 1;
                }else{
                    return -1;
                }
            }
        };
    }
}
