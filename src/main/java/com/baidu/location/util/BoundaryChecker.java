/*
 * Tests whether a longitude/latitude pair falls inside a fixed polygon whose vertices are held in
 * two parallel static arrays. getInstance builds a single instance on first use, which scales
 * every vertex by 100000 and links consecutive vertices into edges once. contains scales the query
 * point the same way and returns true at once if any edge passes through it. Otherwise it sums a
 * winding number over all edges. sign supplies the 1e-8 tolerance used by both the on-edge test
 * and the crossing test.
 */
package com.baidu.location.util;

import java.util.LinkedList;

public class BoundaryChecker {
    /**
     * Plain coordinate pair in the scaled units, also reused by Edge.cross as a vector.
     */
    class Point {
        double x,y;

        Point(double x,double y){
            this.x=x;
            this.y=y;
        }
    }

    /**
     * Directed segment from start to end; the direction matters because the sign of cross tells
     * which side of it a point lies on.
     */
    class Edge {
        Point start,end;

        Edge(Point s,Point e){
            this.start=s;
            this.end=e;
        }

        /**
         * Returns the z component of (end-start) x (p-start): positive when p is left of the edge
         * looking from start to end, negative when right, near zero when collinear. Example: edge
         * (0,0)->(0,10) and p=(-1,5) gives 0*5-10*(-1)=10, so p is on the left.
         */
        double cross(Point p){
            Point v1=new Point(this.end.x-this.start.x,this.end.y-this.start.y);
            Point v2=new Point(p.x-this.start.x,p.y-this.start.y);
            return v1.x*v2.y-v1.y*v2.x;
        }


        //return true for point on edge, otherwise returns false
        boolean covers(Point p){
            // A collinear point counts as on the edge only if it also lies inside the segment's
            // bounding box widened by this margin, so points on the line beyond either end are
            // excluded.
            double min=1.0E-8;
            return sign(cross(p))==0 &&
                   p.x<Math.max(this.start.x,this.end.x)+min &&
                   p.x>Math.min(this.start.x,this.end.x)-min &&
                   p.y<Math.max(this.start.y,this.end.y)+min &&
                   p.y>Math.min(this.start.y,this.end.y)-min;
        }
    }


    /**
     * Edges join vertex i to vertex i+1 for i below len-1, so n vertices give n-1 edges and no
     * edge is added from the last vertex back to the first. Both arrays must have the same length.
     * The fixed tolerances in sign and covers are applied to these scaled values.
     */
    private BoundaryChecker(){
        int len=longitudes.length;
        edges=new LinkedList<Edge>();
        for(int i=0;i<len-1;i++){
            edges.add(new Edge(new Point(longitudes[i]*100000,latitudes[i]*100000),
                new Point(longitudes[i+1]*100000,latitudes[i+1]*100000)));
        }
    }

    private static BoundaryChecker instance=null;

    /**
     * Builds the edge list on the first call and returns the same object afterwards, so the
     * polygon is converted only once.
     */
    public static BoundaryChecker getInstance(){
        if(instance==null){
            instance=new BoundaryChecker();
        }
        return instance;
    }


    /**
     *  1: > 0
     *  0: == 0
     * -1: < 0
     */
    int sign(double d){
        // Values within 1e-8 of zero count as zero, which absorbs floating-point error in the
        // cross products of collinear points.
        if(d<-1.0E-8) return -1;
        if(d>1.0E-8) return 1;
        return 0;
    }

    /**
     * Returns true if the point lies on an edge or has a nonzero winding number, and false
     * otherwise.
     */
    public boolean contains(double longitude,double latitude){
        try{
            // Scaled by the same 100000 factor as the vertices so both live in one coordinate
            // space.
            Point p=new Point(longitude*100000,latitude*100000);
            int wn=0;
            for(Edge edge:edges){
                // Boundary points are decided here, before the crossing test, because a point on
                // an edge gives a cross sign of 0 and neither branch below would count it.
                if(edge.covers(p)) return true;

                int crsign=sign(edge.cross(p));
                int dysign1=sign(edge.start.y-p.y);
                int dysign2=sign(edge.end.y-p.y);

                // An upward edge (start at or below p, end above) with p strictly to its left adds
                // one, and a downward edge with p strictly to its right subtracts one. Treating
                // one end as <= and the other as > means a vertex at p's height is counted for
                // only one of its two edges. Example: edge (0,0)->(0,10) and p=(-1,5) give cross
                // 10>0, dysign1 -1 and dysign2 1, so wn becomes 1.
                if(crsign>0 && dysign1<=0 && dysign2>0) wn++;
                if(crsign<0 && dysign2<=0 && dysign1>0) wn--;
            }
            // A nonzero total means the boundary winds around p; a ring traced in either direction
            // gives +1 or -1 for inside points.
            return wn==0?false:true;
        }catch(Exception e){
            // Any exception during the test is reported as inside.
            return true;
        }
    }


    /**
     * Instance field initializers run before the constructor body, so this null is replaced by the
     * list the constructor builds.
     */
    private LinkedList<Edge> edges=null;

    //自己负责了首尾连接
    private static final double[] longitudes={

            110.389648,
            105.070224,
            96.898845,
            95.617053,
            93.822557,
            91.387165,
            91.387165,
            89.079901,
            87.221341,
            86.259997,
            85.170461,
            85.234525,
            82.863261,
            81.901917,
            79.594685,
            80.395798,
            79.931142,
            77.800174,
            75.252622,
            73.490158,
            73.185732,
            73.874699,
            74.403435,
            74.099003,
            75.460905,
            76.77474,
            78.280852,
            78.15266,
            78.37698,
            78.8897,
            79.690818,
            81.196914,
            81.805762,
            83.888674,
            85.939538,
            87.862215,
            89.031847,
            90.057287,
            91.098741,
            92.156213,
            93.742421,
            95.825333,
            97.956327,
            97.123143,
            98.212679,
            99.206055,
            101.657471,
            102.52267,
            102.23427,
            105.022158,
            106.095662,
            107.858116,
            111.639396,
            109.588503,
            112.280343,
            117.792023,
            118.945559,
            114.203031,
            118.689303,
            123.143466,
            122.726858,
            120.932369,
            123.415857,
            122.374385,
            122.134054,
            121.586108,
            121.17271,
            120.676006,
            120.243409,
            122.790961,
            122.871076,
            121.300884,
            122.134052,
            123.736285,
            126.412019,
            128.559027,
            129.712627,
            131.218707,
            131.987795,
            133.622084,
            135.60888,
            131.378992,
            130.866224,
            128.623088,
            126.091572,
            124.393204,
            122.214164,
            119.65058,
            119.778772,
            118.561044,
            116.510192,
            114.811824,
            119.073776,
            116.446096,
            111.735536,
            110.389648
    };

    /**
     * Parallel to longitudes: entry i here and entry i there form vertex i, and the last entry
     * repeats the first.
     */
    private static final double[] latitudes={

            43.216755,
            42.378597,
            43.172612,
            44.421188,
            45.097508,
            45.565732,
            47.334548,
            48.687188,
            49.62362,
            48.947316,
            48.479092,
            47.334548,
            47.438596,
            46.03394,
            45.201556,
            43.344095,
            42.328663,
            41.395882,
            40.829126,
            39.955382,
            39.258748,
            38.361382,
            38.054394,
            37.168842,
            36.389553,
            35.362313,
            34.311457,
            32.587581,
            31.572149,
            30.781055,
            30.438642,
            29.77743,
            30.09623,
            28.714766,
            27.71114,
            27.581258,
            27.014504,
            27.781984,
            27.510415,
            26.506787,
            26.707513,
            27.959095,
            27.29788,
            23.649404,
            23.62579,
            21.677574,
            20.780213,
            21.323353,
            22.185291,
            22.315173,
            22.515897,
            16.802289,
            13.198973,
            0.693351,
            1.541191,
            10.504055,
            15.591095,
            17.892375,
            19.951383,
            22.187501,
            25.375613,
            25.617568,
            30.627458,
            31.082902,
            31.894166,
            32.503117,
            32.805056,
            34.256784,
            35.155304,
            36.90119,
            37.83411,
            37.940728,
            38.64708,
            38.966937,
            40.979374,
            41.253698,
            42.069802,
            42.48888,
            44.65045,
            44.691252,
            48.620679,
            48.091311,
            49.194151,
            50.032311,
            53.274665,
            53.627577,
            53.892257,
            52.987929,
            52.017425,
            50.230825,
            50.186707,
            47.495779,
            47.341379,
            46.503219,
            45.245983,
            43.216755
    };
}
