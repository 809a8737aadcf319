/*
 * Builds a closed 3D road centreline from deserialized pieces and answers position, height-factor
 * and view-space queries on it, all in fixed point with 12 fractional bits. deserialize reads the
 * pieces and hands them to createTrackFromPieces. That method appends samples for straights,
 * one-degree arc steps and a closing cubic Bezier, then links the last sample back to firstNode.
 * It also computes totalLength, three entry samples and a speedFactor per sample. locateNode and
 * computeHeightAt find the segment holding a track distance and interpolate a point with a lateral
 * offset. prepareDrawing then writes view coordinates into the visible samples and objects, which
 * findNodeAt and raycastDistance read later. The scratch vectors are instance fields reused by
 * every call, so calls on one instance must not overlap.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One instance holds one track; tmpPoint, tmpVector, tmpDelta, tmpResult and both transforms are
 * scratch objects overwritten on each query.
 */
final class Track {

    public static boolean initialized = false;
    public static int lastTrackIndex = -1;

    /**
     * Slope angle of the segment found by the last locateNode: Vec2.angle of (height change,
     * distance change) minus 0xC000, folded to at most 0xB4000 (180 in UNIT degrees);
     * prepareDrawing reads and clamps it.
     */
    private long lastDelta = 0;
    /**
     * 0x3E8000 (1000 in UNIT degrees) marks "not yet set"; the first prepareDrawing replaces it
     * with lastDelta instead of easing toward it.
     */
    public long smoothedAngle = 0x3E8000;
    private RoadHit tmpPoint = new RoadHit();
    private Vec2 tmpVector = new Vec2();
    /**
     * Distinct pieces met while walking the visible samples, rebuilt on every prepareDrawing so
     * their items can be added to drawList.
     */
    private Vector pieceList = new Vector(3,2);
    /**
     * Heading rotation built from the smoothed track direction; it maps world (x, z) offsets from
     * origin into view space.
     */
    private Transform2 transformA = new Transform2();
    private Vec2 tmpDelta = new Vec2();
    private Vec2 tmpResult = new Vec2();
    /**
     * Interpolated point on the track found by locateNode in prepareDrawing, then raised 5 units;
     * it is the origin of the view transform.
     */
    private RoadHit origin = new RoadHit();
    /**
     * Pitch rotation by smoothedAngle, applied to the (height, depth) pair after transformA.
     */
    private Transform2 transformB = new Transform2();

    /**
     * Spacing of samples on straights in whole units; it is shifted left by 12 before use, so
     * samples fall every 50 units.
     */
    private static long DEFAULT_STEP = 50;
    /**
     * Fixed-point 1.0; coordinates, distances, directions and angles all carry 12 fractional bits,
     * so products are divided by UNIT once.
     */
    private static long UNIT = 0x1000;
    /**
     * Set only by setLength, which also derives the two sectorLengths from it.
     */
    public long speed = 0L;

    public int pieceCount = 0;
    public int[] sectorIndexes = null;
    public int laps;
    /**
     * One third and two thirds of speed, filled by setLength.
     */
    public long[] sectorLengths=new long[2];
    public RoadSample firstNode;
    /**
     * The quarter, half and three-quarter entry samples let lookups skip most of the ring; each
     * sits three samples before the first sample past its mark.
     */
    private RoadSample quarterNode;
    private RoadSample halfNode;
    private RoadSample threeQuarterNode;
    public long totalLength;
    /**
     * Pieces read by deserialize; dispose clears and releases them.
     */
    private ItemList[] pieces;

    /**
     * After prepareDrawing holds the caller's objects first, then every item of each piece in
     * pieceList, all with view-space values written.
     */
    public Vector drawList = new Vector();
    /**
     * Last smoothed horizontal heading; initStart sets -100 units so the first prepareDrawing
     * skips blending, since its test needs x above -10 units.
     */
    public Vec2 currentPosition = new Vec2();


    /**
     * firstNode stays null until deserialize builds the track, and every query dereferences it, so
     * deserialize must run first.
     */
    public Track() {
        firstNode = null;
    }

    /**
     * Returns the sample that starts the segment holding distance and writes the interpolated 3D
     * point, shifted sideways by lateral, into out and the horizontal direction into tangent. It
     * returns null only when the walk steps back off the front of an open list. With no hint the
     * start is an entry sample. For example, with totalLength 4000 units and distance 1500, 1500
     * is not below 1050 but is below 2050, so the walk starts at quarterNode.
     */
    public final RoadSample locateNode(long distance, long lateral, RoadSample hint, RoadHit out, Vec2 tangent){
        RoadSample start;
        start = hint;
        if (hint == null){
            // The extra 0x32000 (50 units) keeps distances just past each mark on the earlier
            // entry sample, since entry samples sit behind their marks.
            if (distance < this.totalLength/4 + 0x32000){
                start = firstNode;
            }else{
                 if (distance < this.totalLength/2 + 0x32000){
                    start = quarterNode;
                }else{
                    if (distance < 3*this.totalLength/4 + 0x32000){
                        start = halfNode;
                    }else{
                        start = threeQuarterNode;
                    }
                }
            }
        }
        // walk forward until the sample lies past the distance, then step back one
        while (true){
            // Only one step back is taken, so a hint must lie at most one sample past distance; a
            // null predecessor is caught below.
            if (start.distance > distance){
                start = start.prev;
                break;
            }
            // Stops on the last sample of an open list or at the closing link, where next.distance
            // drops back to 0, so distances past the final sample stay on the last segment.
            if ((start.next == null) || (start.next.distance <= start.distance)){
                break;
            }
            start = start.next;
        }
        if (start == null){
             return null;
        }
        long fracA = (distance - start.distance);
        tmpPoint.x = start.next.x - start.x;
        tmpPoint.y = start.next.y - start.y;
        tmpPoint.z = start.next.z - start.z;
        // After normalizing, the direction has length UNIT, so fracA * direction / UNIT moves
        // fracA along the 3D segment; appendNode measures distance in 3D too.
        tmpPoint.normalize();
        out.x = start.x + (fracA * tmpPoint.x) / UNIT;
        out.y = start.y + (fracA * tmpPoint.y) / UNIT;
        out.z = start.z + (fracA * tmpPoint.z) / UNIT;
        // The tangent uses only x and z, giving the horizontal heading that the lateral offset and
        // prepareDrawing need.
        tangent.x = start.next.x - start.x;
        tangent.y = start.next.z - start.z;
        tangent.normalize();
        // Math.abs keeps the run positive across the closing link, where next.distance is 0 and
        // smaller than this sample's.
        tmpVector.y = Math.abs(start.next.distance - start.distance);
        tmpVector.x = start.next.y - start.y;
        tmpVector.normalize();
        this.lastDelta = (Vec2.angle(tmpVector) - 0xC000);
        // Subtracting 0x168000 (360 in UNIT degrees) keeps the slope angle no greater than 180.
        if (this.lastDelta > 0xB4000)
                this.lastDelta -= 0x168000;
        // The offset runs along the perpendicular (tangent.y, -tangent.x) with 150 units per UNIT
        // of lateral; e.g. lateral UNIT/2 with tangent (0, UNIT) adds 75 units to x.
        out.x += (((lateral * 150) * tangent.y) / UNIT);
        out.z += (((lateral * 150) * -tangent.x) / UNIT);
        return start;
    }

    /**
     * Ignores hint and always locates from the entry samples. It eases the pitch angle and
     * heading, then walks forward from one sample behind the camera. Each visited sample gets
     * viewX, viewY and viewZ through the heading then the pitch rotation, until depth or walked
     * length exceeds limit or the ring wraps. The same transform is then applied to the first
     * count objects and to every item of the pieces passed. Returns the located sample, or null
     * when locating fails.
     */
    public final RoadSample prepareDrawing(long distance, long lateral, RoadSample hint, long limit, Vec2
            tangent, TrackObject[] objects, int count){
        RoadSample locatedNode;
        locatedNode = locateNode(distance, lateral, null, this.origin, tangent);
        if (locatedNode == null)
            return null;
        // On the first call the pitch angle is taken as is; afterwards it eases toward lastDelta.
        if (this.smoothedAngle == 0x3E8000)
            this.smoothedAngle = this.lastDelta;
        else{
            if (this.smoothedAngle > 0xB4000)
                this.smoothedAngle -= 0x168000;
            // Limits the change per call to 12 units of angle: with smoothedAngle 0 and lastDelta
            // 30 units, lastDelta becomes 12 and the 3:1 average gives 3.
            if (Math.abs(this.smoothedAngle - this.lastDelta) > 0xC000){
                if (this.lastDelta > this.smoothedAngle)
                    this.lastDelta = this.smoothedAngle + 0xC000;
                else
                    this.lastDelta = this.smoothedAngle - 0xC000;
            }
            this.smoothedAngle = (3*this.smoothedAngle + this.lastDelta) / 4;
            // Wraps the eased angle back into [0, 360) in UNIT degrees; two corrections cover an
            // input up to two turns out of range.
            if (this.smoothedAngle < 0){
                this.smoothedAngle += 0x168000;
                if (this.smoothedAngle < 0)
                    this.smoothedAngle += 0x168000;
            }else if (this.smoothedAngle >= 0x168000){
                this.smoothedAngle -= 0x168000;
                if (this.smoothedAngle >= 0x168000)
                    this.smoothedAngle -= 0x168000;
            }
            // Keeps the pitch within 30 degrees either side of zero: 200 units becomes 320, 100
            // becomes 30, while exactly 180 is left as it is.
            if (this.smoothedAngle > 0xB4000 && this.smoothedAngle < 0x140000)
                    this.smoothedAngle = 0x140000;
            if (this.smoothedAngle < 0xB4000 && this.smoothedAngle > 0x1E000)
                this.smoothedAngle = 0x1E000;
        }

        this.origin.y += (5*UNIT);
        // Averages the new heading with the previous one, except on the first frame after
        // initStart, when currentPosition still holds -100 units.
        if (this.currentPosition.x > -10*UNIT){
            // (UNIT*a + UNIT*b) / (2*UNIT) is the plain mean of the two components; normalize then
            // restores unit length.
            tangent.x = UNIT*tangent.x + UNIT*this.currentPosition.x;
            tangent.x /= (2*UNIT);
            tangent.y = UNIT*tangent.y + UNIT*this.currentPosition.y;
            tangent.y /= (2*UNIT);
            tangent.normalize();
        }
        this.currentPosition.x = tangent.x;
        this.currentPosition.y = tangent.y;

        this.pieceList.removeAllElements();

        Transform2.fromDirection(tangent, this.transformA);
        RoadSample data;
        data = locatedNode;
        // Starting one sample back makes the segment under the camera part of the walk.
        if (locatedNode.prev != null)
            data = data.prev;
        // pieceList only receives a piece when it differs from the one before, so runs of samples
        // from one piece add it once.
        this.pieceList.addElement(data.piece);
        ItemList lastPiece = data.piece;
        RoadSample firstPiece = data;
        long totalProcessedLength = 0L;
        do{
            this.tmpDelta.x = data.x - this.origin.x;
            this.tmpDelta.y = data.z - this.origin.z;
            // Horizontal offset goes through the heading rotation; height is taken relative to the
            // raised origin before the pitch rotation is applied to (height, depth).
            this.transformA.apply(this.tmpDelta, tmpResult);
            data.viewX = this.tmpResult.x;
            data.viewY = data.y - this.origin.y;
            data.viewZ = this.tmpResult.y;
            this.transformB.setAngle(this.smoothedAngle);
            this.tmpDelta.x = data.viewY;
            this.tmpDelta.y = data.viewZ;
            this.transformB.apply(this.tmpDelta, this.tmpResult);
            data.viewY = this.tmpResult.x;
            data.viewZ = this.tmpResult.y;
            if (data.piece != lastPiece){
                this.pieceList.addElement(data.piece);
                lastPiece = data.piece;
            }
            // The walk ends past limit in depth, after more than limit of summed segment length,
            // at the end of an open list, or when it returns to its first sample.
            if (data.viewZ > limit){
                break;
            }
            if (totalProcessedLength > limit){
                break;
            }
            if (data.next == null){
                break;
            }
            if (data.next == firstPiece)
                break;
            data = data.next;
            totalProcessedLength += data.length;
        } while (true);
        this.drawList.removeAllElements();
        int itemCount, i1, i, j, totalSize, size = 0;
        // objects must hold at least count entries; they precede the piece items in drawList.
        for (itemCount = 0; itemCount<count; itemCount++){
            this.drawList.addElement(objects[itemCount]);
        }
        totalSize = this.pieceList.size();
        for (i = 0; i<totalSize; i++){
            size = ((ItemList) this.pieceList.elementAt(i)).size();
            for (i1 = 0; i1<size; i1++){
                this.drawList.addElement( ((ItemList) this.pieceList.elementAt(i)).get(i1)  );
            }
        }
        TrackObject xobject;
        // distanceScale, heightScale and depthScale receive the view-space lateral, height and
        // depth, computed exactly as for samples.
        for (j = 0, size = this.drawList.size(); j<size; j++){
            xobject = (TrackObject) this.drawList.elementAt(j);
            this.tmpDelta.x = xobject.x - this.origin.x;
            this.tmpDelta.y = xobject.z - this.origin.z;
            this.transformA.apply(this.tmpDelta, tmpResult);
            xobject.distanceScale = this.tmpResult.x;
            xobject.heightScale = xobject.y - this.origin.y;
            xobject.depthScale = this.tmpResult.y;
            this.transformB.setAngle(this.smoothedAngle);
            this.tmpDelta.x = xobject.heightScale;
            this.tmpDelta.y = xobject.depthScale;
            this.transformB.apply(this.tmpDelta, this.tmpResult);
            xobject.heightScale = this.tmpResult.x;
            xobject.depthScale = this.tmpResult.y;
        }
        return locatedNode;
    }

    /**
     * Finds the segment holding distance with the same walk as locateNode. It writes the
     * horizontal point, shifted by lateral, into position as (x, z) and the horizontal direction
     * into tangent. It returns the mean speedFactor of that sample and the next three, or UNIT
     * when no segment is found. The three following samples must exist, which a closed ring
     * provides.
     */
    public final long computeHeightAt(long distance, long lateral, RoadSample hint, Vec2 position, Vec2 tangent){
        RoadSample locatedNode;

        locatedNode = hint;
        if (hint == null)
            if (distance < this.totalLength/4 + 0x32000){
                locatedNode = firstNode;
            }else{
                if (distance < this.totalLength/2 + 0x32000){
                    locatedNode = quarterNode;
                }else{
                    if (distance < 3*this.totalLength/4 + 0x32000){
                        locatedNode = halfNode;
                    }else{
                        locatedNode = threeQuarterNode;
                    }
                }
            }
        // Same walk and stop rules as locateNode.
        while (true){
            if (locatedNode.distance > distance){
                locatedNode = locatedNode.prev;
                break;
            }
            if ((locatedNode.next == null) || (locatedNode.next.distance <= locatedNode.distance)){
                break;
            }
            locatedNode = locatedNode.next;
        }
        if (locatedNode == null)
            locatedNode = null;
        else{
            // Unlike locateNode, interpolation runs along the horizontal direction, so fraction is
            // applied to x and z only and height is not produced.
            long fraction = distance - locatedNode.distance;
            tangent.x = (locatedNode.next.x - locatedNode.x);
            tangent.y = (locatedNode.next.z - locatedNode.z);
            tangent.normalize();
            position.x = locatedNode.x + (fraction * tangent.x) / UNIT;
            position.y = locatedNode.z + (fraction * tangent.y) / UNIT;
            position.x += (((lateral * 150) * tangent.y) / UNIT);
            position.y += (((lateral * 150) * -tangent.x) / UNIT);
        }
        // Example: speedFactors 0x800, 0x800, 0x400 and 0x400 average to 0x600.
        if (locatedNode == null)
            return UNIT;
        else
            return ((locatedNode.speedFactor + locatedNode.next.speedFactor + locatedNode.next.next.speedFactor + locatedNode.next.next.next.speedFactor)/4);
    }

    /**
     * Reads the view coordinates written by prepareDrawing. It steps forward until a sample's
     * viewZ exceeds distance, giving up with null after 60 steps. It then writes the viewX and
     * viewY interpolated at depth distance into tangent and returns the sample before the
     * crossing.
     */
    public static RoadSample findNodeAt(long distance, RoadSample start, Vec2 tangent ){
        int count=0;
        RoadSample node = start;

        while (node.viewZ <= distance){
            node = node.next;
            if (++count > 60)
                return null;
        }

        long a1 = node.prev.viewX;
        long b1 = node.prev.viewY;
        long c1 = node.prev.viewZ;
        long a2 = node.viewX;
        long b2 = node.viewY;
        long c2  = node.viewZ;

        // Linear interpolation by depth: with c1 10, c2 20, a1 0, a2 10 and distance 15 (all in
        // units), the result is 5 units.
        tangent.x = (a1 * (c2 - c1) + (a2 - a1) * (distance - c1) ) / (c2 - c1);
        tangent.y = (b1 * (c2 - c1) + (b2 - b1) * (distance - c1) ) / (c2 - c1);
        return node.prev;
    }

    /**
     * Intersects, in the view (Y, Z) plane, the ray from (x, 0) to (z, distance) with each forward
     * segment between consecutive samples. The walk starts at hint or firstNode. It returns the
     * first hit as distance scaled by the fraction along the ray, or -UNIT when nothing is hit,
     * depth passes 900 units, or the walk ends or wraps.
     */
    final long raycastDistance(long x, long y, long z, long distance, RoadSample hint){
        long result;
        long mz, mx, kz, kx;
        RoadSample s1, s2;

        s1 = this.firstNode;
        if (hint != null)
            s1 = hint;
        s2 = s1;
        do{
            // Only segments that reach in front of the viewer and move away from it in depth are
            // tested.
            if ((s1.viewZ >= 0 || s1.next.viewZ >= 0) && s1.viewZ < s1.next.viewZ ){
                mz = s1.viewY;
                mx = s1.viewZ;
                kz = s1.next.viewY;
                kx = s1.next.viewZ;
                // intersect the ray from (x, 0) to (z, distance) with the segment between both samples
                long f3 = distance - 0;
                long f4 = x - z;
                // Both lines take the form A*X + B*Y + C = 0 with C divided by UNIT; argsi is
                // their determinant, zero for parallel lines, and px, pz follow by Cramer's rule.
                long argsa = (-((f3 * x) + (f4 * 0))) / UNIT;
                long argsf = kx - mx;
                long argse = mz - kz;
                long argsb = (-((argsf * mz) + (argse * mx))) / UNIT;
                long argsi = ((f3 * argse) - (argsf * f4)) / UNIT;
                if (argsi == 0)
                    result = -UNIT;
                else{
                    long px = (((-argsa) * argse) - ((-argsb) * f4)) / argsi;
                    long pz = ((f3 * (-argsb)) - (argsf * (-argsa))) / argsi;

                    // When a segment or the ray is constant in X, px is set to that exact value so
                    // rounding cannot push it off the line.
                    if (mz == kz)
                        px = mz;

                    if (x == z)
                        px = x;

                    // The point must pass Intersector.isInside for both the ray and the segment
                    // before it counts as a hit.
                    if (!Intersector.isInside(x, 0, z, distance, px, pz))
                        result = -UNIT;
                    else if (!Intersector.isInside(mz, mx, kz, kx, px, pz))
                        result = -UNIT;
                    else if (x != z)
                        result = (UNIT * (px - x)) / (z - x);
                    else
                        result = (UNIT * (pz - 0)) / f3;
                }

                if (result >= 0)
                    return 0 + result * distance / UNIT;
            }
            if (s1.viewZ > (900 * UNIT))
                return -UNIT;
            s1 = s1.next;
        }while( (s1!=null) && (s1!=s2) );

        return -UNIT;
    }

    /**
     * Starts a new list with one sample at the origin and speedFactor UNIT, whatever coordinates
     * are passed. It resets totalLength and sets the currentPosition value that prepareDrawing
     * treats as "no previous heading".
     */
    private void initStart(long x, long y, long z, ItemList itemList){
        firstNode = new RoadSample();
        firstNode.x = 0;
        firstNode.y = 0;
        firstNode.z = 0;
        firstNode.distance = 0;
        firstNode.next = null;
        firstNode.prev = null;
        firstNode.piece = itemList;
        firstNode.speedFactor = UNIT;
        this.totalLength = 0L;
        this.currentPosition.x = -100*UNIT;
        this.currentPosition.y = -100*UNIT;
    }

    /**
     * Counts samples from firstNode until the list ends or wraps to firstNode; 0 when firstNode is
     * null.
     */
    private int countNodes(){
        int result = 0;
        RoadSample node;
        if (this.firstNode != null){
            result++;
            node = this.firstNode;
            while(node.next != null){
                if(node.next != this.firstNode){
                    node = node.next;
                    result++;
                }else{
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Steps index links from firstNode; null if the list ends first, and on a closed ring the
     * index wraps around.
     */
    private RoadSample nodeAt(int index){
        RoadSample node = null;
        int i = 0;
        if (this.firstNode != null){
            node = this.firstNode;
            while ( i!= index){
                node = node.next;
                if (node == null)
                    return null;
                i++;
            }
        }
        return node;
    }

    /**
     * Last sample before the list ends or wraps; null when there is no firstNode.
     */
    private RoadSample lastNode(){
        RoadSample node = null;
        if (this.firstNode != null){
            node = this.firstNode;
            while ( (node.next != null) && (node.next != this.firstNode) ){
                node = node.next;
            }
        }
        return node;
    }

    /**
     * Appends after the sample whose next is null, so it needs an open list with a firstNode. Each
     * squared term is divided by UNIT before MathUtil.sqrt, and the result becomes the new
     * sample's length. That length is also added to the running distance, which totalLength
     * follows.
     */
    private RoadSample appendNode(long x, long y, long z){
        RoadSample node;

        if (this.firstNode == null)
            System.out.println("ERROR: m_pFirstTrackNode is null...");

        node = this.firstNode;
        while(true){
            if (node.next == null)
                break;
            node = node.next;
        }

        long c2 = MathUtil.sqrt( (
                  ((x - node.x) * (x - node.x))/UNIT   +
                  ((y - node.y) * (y - node.y))/UNIT   +
                  ((z - node.z) * (z - node.z))/UNIT) );

        node.next = new RoadSample();
        node.next.x = x;
        node.next.y = y;
        node.next.z = z;
        node.next.speedFactor = UNIT;
        node.next.distance = node.distance + c2;
        node.next.length = c2;
        node.next.next = null;
        node.next.prev = node;
        this.totalLength = node.next.distance;
        return node.next;
    }

    /**
     * Cubic ease with f clamped to [0, UNIT]: 3f²(1-f) + f³, which maps 0.5 to 0.5 and 0.25 (1024)
     * to 0.15625 (640).
     */
    private static long smoothStep(long f){
        if (f <= 0){
            return 0L;
        }
        if (f >= UNIT){
            return UNIT;
        }
        long f2 = (f*f)/UNIT;
        long f3 = (f * f2)/UNIT;
        long iv = UNIT - f;
        long iv2 = (iv * iv)/UNIT;
        long iv3 = (iv * iv2)/UNIT;
        long iv2f = (3 * f) * iv2;
        // only the last two Bernstein terms contribute
        long result = ((((3 * f2) * iv) << 12) / UNIT) + (f3 << 12);
        result = result / UNIT;
        return result;
    }

    /**
     * Builds the sample list piece by piece: kind 0 adds a straight, KIND_ONE an arc in one-degree
     * steps, KIND_TWO a Bezier closing to firstNode. It then sets totalLength from the closing
     * link, the three entry samples and each sample's speedFactor. The final totalLength line
     * dereferences firstNode.prev, so the pieces must close the ring.
     */
    private void createTrackFromPieces(){
        System.out.println("CreateTrackFromPieces...");
        RoadSample node, node2, node3;
        Vec2 vector;
        this.firstNode = null;
        long numberPieces, stepHeight;
        int i, k;
        long[] calcAngle, previousPoint;
        ItemList trackPiece;
        calcAngle = new long[1];
        numberPieces = (long) this.pieces.length;
        i = 0;
        pieceLoop:
        for (; i<numberPieces; i++){
            trackPiece = this.pieces[i];
            if (trackPiece.kind == 0){
                // value and bonus are whole units shifted into fixed point: the piece's length and
                // its total height change.
                long pieceLength = trackPiece.value << 12;
                long heightStep = trackPiece.bonus << 12;
                int count = this.countNodes();
                if (count == 0){
                    initStart(0, 0, 0, trackPiece);
                    count = 1;
                }
                long firstx = lastNode().x;
                long firsty = lastNode().y;
                long firstz = lastNode().z;
                // Steps of 50 units with the last clamped to the piece end: a 120-unit piece gets
                // samples at 50, 100 and 120.
                long step = DEFAULT_STEP << 12;
                long travelled = 0;
                long stepHeightAccumulative;
                // On an empty track the first straight runs along +z from the origin, where
                // initStart put the only sample.
                if (count == 1){
                    do{
                        travelled += step;
                        if (travelled > pieceLength)
                            travelled = pieceLength;
                        // Height follows smoothStep of the fraction done: halfway along a piece
                        // rising 10 units, the sample sits 5 units higher.
                        stepHeightAccumulative = smoothStep(UNIT*travelled/pieceLength) * heightStep / UNIT;
                        node = appendNode(0L, firsty + stepHeightAccumulative, travelled);
                        node.piece = trackPiece;
                    }while (travelled < pieceLength);
                    continue;
                }
                // continue straight along the direction of the last segment
                node2 = nodeAt(count - 2);
                node3 = nodeAt(count - 1);
                vector = new Vec2();
                vector.x = node3.x - node2.x;
                vector.y = node3.z - node2.z;
                vector.normalize();
                do{
                    travelled += step;
                    if (travelled > pieceLength)
                        travelled = pieceLength;
                    stepHeightAccumulative = smoothStep(UNIT*travelled/pieceLength) * heightStep / UNIT;
                    node = appendNode(node3.x + vector.x * travelled / UNIT, node3.y + stepHeightAccumulative, node3.z + vector.y * travelled / UNIT);
                    node.piece = trackPiece;
                }while (travelled < pieceLength);
            }else{
                if (trackPiece.kind == ItemList.KIND_ONE){
                    // offset is the turn in degrees, signed for direction. baseAngle is length
                    // over |turn|; e.g. length 90 and turn 90 give UNIT.
                    long turnAngle = trackPiece.offset << 12;
                    long pieceLength = trackPiece.value << 12;
                    long pieceHeight = trackPiece.bonus << 12;
                    long baseAngle = MathUtil.abs( (pieceLength * UNIT) / ( (turnAngle * UNIT) / UNIT ) );

                    int count = this.countNodes();
                    long currentAngle = 0L;
                    if (count == 0){
                        initStart(0, 0, 0, trackPiece);
                        count = 1;
                    }
                    // With at least two samples the arc starts from the heading of the last
                    // segment; otherwise it starts at angle 0.
                    if (count != 1){
                        node2 = nodeAt(count - 2);
                        node3 = nodeAt(count - 1);
                        vector = new Vec2();
                        vector.x = node3.x - node2.x;
                        vector.y = node3.z - node2.z;
                        vector.normalize();
                        calcAngle[0] = Vec2.angle(vector);
                        currentAngle = calcAngle[0];
                    }
                    long angle = currentAngle + turnAngle;
                    node = nodeAt(count - 1);
                    node3 = nodeAt(count - 1);
                    long travelled = 0;
                    // Each pass advances one degree toward the target; once past it the next piece
                    // starts via continue pieceLoop.
                    while (true){
                        travelled += UNIT;
                        if (turnAngle > 0L){
                            currentAngle += UNIT;
                            if (currentAngle > angle)
                                continue pieceLoop;
                        }else{
                            currentAngle -= UNIT;
                            if (currentAngle < angle)
                                continue pieceLoop;
                        }
                        Vec2 tempVector = new Vec2();
                        // Wraps the degree into the 0..359 table index; one correction each way
                        // covers one turn.
                        int index = (int) (currentAngle / UNIT);
                        if (index >= 360)
                            index -= 360;
                        if (index < 0)
                            index += 360;
                        tempVector.x = MathUtil.sinTable[index];
                        tempVector.y = MathUtil.cosTable[index];
                        // Height is eased over the turn's degrees, so t reaches UNIT when
                        // travelled equals the turn.
                        long t = (UNIT * travelled)/Math.abs(turnAngle);
                        long heightOffset = smoothStep(t) * pieceHeight / UNIT;
                        // Each sample lies baseAngle from the previous one (node3, advanced below)
                        // in the current heading, so the arc is a chain of equal chords; height is
                        // offset from the arc's first sample.
                        RoadSample tempNode = appendNode(node3.x + ((tempVector.x * baseAngle) / UNIT), node.y + heightOffset, node3.z + ((tempVector.y * baseAngle) / UNIT));
                        tempNode.piece = trackPiece;
                        // close the loop once the curve reaches the start of the track
                        if (MathUtil.abs(tempNode.x - this.firstNode.x) < 0x333L && MathUtil.abs(tempNode.y - this.firstNode.y) < 0x333L && MathUtil.abs(tempNode.z - this.firstNode.z) < 0x333L){
                            // The close test uses 0x333, about 0.2 units per axis; tempNode is
                            // left out of the ring because its predecessor links straight to
                            // firstNode.
                            RoadSample prevNode = tempNode.prev;
                            prevNode.next = this.firstNode;
                            this.firstNode.prev = prevNode;
                            long c3 = MathUtil.sqrt( (((prevNode.x - this.firstNode.x) * (prevNode.x - this.firstNode.x))/UNIT + ((prevNode.z - this.firstNode.z) * (prevNode.z - this.firstNode.z))/UNIT) );
                            this.totalLength = prevNode.distance + c3;
                            continue pieceLoop;
                        }
                        node3 = tempNode;
                    }
                }
                else if (trackPiece.kind == ItemList.KIND_TWO){
                    // delay gives the number of Bezier steps and must be nonzero; at least two
                    // samples are needed for a start direction.
                    int steps;
                    steps = trackPiece.delay;
                    int n2 = this.countNodes();
                    if (n2 >= 2){
                        // Bezier curve from the last node back to the first one
                        RoadSample lastNode = this.lastNode();
                        RoadHit v1 = new RoadHit();
                        RoadHit p2 = v1;

                        v1.x = lastNode.x;
                        p2.y = lastNode.y;
                        p2.z = lastNode.z;

                        RoadHit lastPos = new RoadHit();
                        RoadHit p3 = lastPos;

                        lastPos.x = this.firstNode.x;
                        p3.y = this.firstNode.y;
                        p3.z = this.firstNode.z;

                        RoadHit p2p1 = new RoadHit();
                        p2p1.x = p3.x - p2.x;
                        p2p1.y = p3.y - p2.y;
                        p2p1.z = p3.z - p2.z;
                        // The value normalize returns is used as the chord length that sizes both
                        // control handles.
                        long tangentLength = p2p1.normalize();


                        RoadHit dblParam1 = new RoadHit();
                        RoadHit tangent1 = dblParam1;

                        dblParam1.x = p2.x - lastNode.prev.x;
                        tangent1.y = p2.y - lastNode.prev.y;
                        tangent1.z = p2.z - lastNode.prev.z;
                        tangent1.normalize();

                        // Handle 1 extends the last segment's direction from p2 by 1638/4096,
                        // about 0.4, of the chord length.
                        tangent1.x *= ((1638 * (tangentLength))/UNIT);
                        tangent1.x = (tangent1.x / UNIT);
                        tangent1.y *= ((1638 * (tangentLength))/UNIT);
                        tangent1.y = (tangent1.y / UNIT);
                        tangent1.z *= ((1638 * (tangentLength))/UNIT);
                        tangent1.z = (tangent1.z / UNIT);

                        tangent1.x += p2.x;
                        tangent1.y += p2.y;
                        tangent1.z += p2.z;


                        RoadHit dblParam2 = new RoadHit();
                        RoadHit tangent2 = dblParam2;

                        // Handle 2 points from the first segment back past firstNode, so the curve
                        // arrives aligned with the start of the track.
                        dblParam2.x = lastPos.x - this.firstNode.next.x;
                        tangent2.y = lastPos.y - this.firstNode.next.y;
                        tangent2.z = lastPos.z - this.firstNode.next.z;
                        tangent2.normalize();

                        tangent2.x *= ((1638 * (tangentLength))/UNIT);
                        tangent2.x = (tangent2.x / UNIT);

                        tangent2.y *= ((1638 * (tangentLength))/UNIT);
                        tangent2.y = (tangent2.y / UNIT);

                        tangent2.z *= ((1638 * (tangentLength))/UNIT);
                        tangent2.z = (tangent2.z / UNIT);

                        tangent2.x += lastPos.x;
                        tangent2.y += lastPos.y;
                        tangent2.z += lastPos.z;

                        previousPoint = new long[]{p2.x, p2.y, p2.z};
                        // The parameter advances in equal steps: 8 steps give t = 512, 1024, ...
                        // 4096, so 8 samples at most.
                        stepHeight = UNIT/ (long)steps;
                        for (long t = stepHeight ; t <= UNIT; t+=stepHeight){
                            long t2 = (t*t)/UNIT;
                            long t3 = (t *t2)/UNIT;
                            long iv = UNIT - t;
                            long iv2 = (iv * iv)/UNIT;
                            long iv3 = (iv * iv2)/UNIT;
                            // Cubic Bernstein form with control points p2, handle 1, handle 2 and
                            // firstNode; each term carries an extra UNIT factor, removed by the
                            // divisions below.
                            long x =
                                    iv3*p2.x +
                                    ((3*t)*iv2*tangent1.x)/UNIT +
                                    ((3*t2)*iv*tangent2.x)/UNIT +
                                    t3*lastPos.x;
                            long y =
                                    iv3*p2.y +
                                    ((3*t)*iv2*tangent1.y)/UNIT +
                                    ((3*t2)*iv*tangent2.y)/UNIT +
                                    t3*lastPos.y;
                            long z =
                                    iv3*p2.z +
                                    ((3*t)*iv2*tangent1.z)/UNIT +
                                    ((3*t2)*iv*tangent2.z)/UNIT +
                                    t3*lastPos.z;
                            x /= UNIT;
                            y /= UNIT;
                            z /= UNIT;
                            long diffn;
                            long diffn2;
                            diffn2 = (z - previousPoint[2]);
                            diffn = (x - previousPoint[0]);
                            diffn2 = diffn2 *diffn2;
                            diffn2 = diffn2/UNIT;
                            diffn = diffn*diffn;
                            diffn = diffn/UNIT;
                            MathUtil.sqrt( (diffn + diffn2));
                            previousPoint[0] = x;
                            previousPoint[1] = y;
                            previousPoint[2] = z;
                            node = appendNode(x, y, z);
                            node.piece = trackPiece;
                            long n = MathUtil.sqrt(((node.x - this.firstNode.x)*(node.x - this.firstNode.x))/UNIT + ((node.z - this.firstNode.z) * (node.z - this.firstNode.z))/UNIT);
                            // Within 30 horizontal units of the start the ring closes: the newest
                            // sample is skipped, its predecessor links to firstNode and
                            // firstNode.length holds the closing gap.
                            if (n <= 30*UNIT){
                                RoadSample node5 = node.prev;
                                n = MathUtil.sqrt( ((((node5.x - this.firstNode.x) * (node5.x - this.firstNode.x))/UNIT) + ((node5.z - this.firstNode.z) * (node5.z - this.firstNode.z))/UNIT));
                                this.totalLength = node5.distance + n;
                                node5.next = this.firstNode;
                                this.firstNode.prev = node5;
                                this.firstNode.length = n;
                                break;
                            }
                        }
                    }
                }
            }
        }
        this.totalLength = this.firstNode.prev.distance + MathUtil.sqrt( ((((this.firstNode.x - this.firstNode.prev.x) * (this.firstNode.x - this.firstNode.prev.x))/UNIT) + ((this.firstNode.z - this.firstNode.prev.z) * (this.firstNode.z - this.firstNode.prev.z))/UNIT));
        System.out.println("CalculateVelocityFactors...");
        this.quarterNode = null;
        this.halfNode = null;
        this.threeQuarterNode = null;
        // Visits every sample once; k marks the last one, before the list ends or wraps.
        node = this.firstNode;
        do{
            k = 0;
            if (node.next == null)
                k++;
            else if (node.next == this.firstNode)
                k++;
            // Each entry sample is three samples before the first one past its mark, so lookups
            // starting there begin ahead of the mark.
            if (this.quarterNode == null)
                if (node.distance > (this.totalLength/4))
                    this.quarterNode = node.prev.prev.prev;
            if (this.halfNode == null)
                if (node.distance > (this.totalLength/2))
                    this.halfNode = node.prev.prev.prev;
            if (this.threeQuarterNode == null)
                if (node.distance > ((3*this.totalLength)/4))
                    this.threeQuarterNode = node.prev.prev.prev;
            if ((node.prev != null) && (node.next != null)){
                Vec2 vector5 = new Vec2();
                Vec2 vector6 = vector5;
                vector5.x = (node.x - node.prev.x);
                vector6.y = (node.z - node.prev.z);
                long n1 = vector6.normalize();
                Vec2 vector7 = new Vec2();
                Vec2 vector8 = vector7;
                vector7.x = (node.next.x - node.x);
                vector8.y = (node.next.z - node.z);
                long n2 = vector8.normalize();
                // Dot product of two unit directions; MathUtil.acos turns it into the bend, folded
                // to at most 180, and n3 is the bend per unit of the two segment lengths.
                long iresult = ((vector6.x * vector8.x) + (vector6.y * vector8.y))/UNIT;
                long numberSteps = MathUtil.acos(iresult);
                if (numberSteps > 0xB4000)
                    numberSteps = 0x168000 - numberSteps;
                long n3 = (UNIT*MathUtil.abs(numberSteps)) / (n2 + n1);
                Vec2.angle(vector6);
                Vec2.angle(vector8);
                node.speedFactor = MathUtil.abs(n3);
                Vec2 vector9 = new Vec2();
                Vec2 vector10 = vector9;
                vector9.y = MathUtil.sqrt(((node.next.x - node.x) * (node.next.x - node.x))/UNIT + ((node.next.z - node.z) * (node.next.z - node.z))/UNIT);
                vector10.x = (node.next.y - node.y);
                vector10.normalize();
                // Slope of the next segment as an angle; values above 200 degrees become negative,
                // then rises are divided by 180 and drops by 120.
                long n4 = Vec2.angle(vector10);
                if (n4 > 0xC8000)
                    n4 -= 0x168000;
                if (n4 > 0)
                    n4 /= 180;
                else
                    n4 /= 120;
                node.speedFactor += (int) n4;
                // Scaled by 2/3 and clamped to [0, 0x800]: a sum of 0x600 becomes 0x400.
                node.speedFactor = node.speedFactor << 1;
                node.speedFactor /= 3;
                if (node.speedFactor > 0x800)
                    node.speedFactor = 0x800;
                if (node.speedFactor < 0)
                    node.speedFactor = 0L;
            }
            if (k == 1)
                break;
            node = node.next;
        }while(true);
        System.out.println("...OK");
    }

    /**
     * e.g. 3000 gives sector lengths 1000 and 2000.
     */
    final void setLength(long length){
        this.speed = length;
        sectorLengths[0] = this.speed / 3;
        sectorLengths[1] = (2*this.speed) / 3;
    }


    /**
     * Allocates and discards two temporaries, then logs.
     */
    public static void endGenerateObjects(){
        new RoadHit();
        new Vec2();
        System.out.println("End GenerateObjects_Env...");
    }

    /**
     * The piece count is a signed byte, so at most 127 pieces; a negative count makes the array
     * allocation throw NegativeArraySizeException. Each piece loads itself from the stream in
     * order, then the sample list is built.
     */
    public final void deserialize(DataInputStream dis) throws IOException{
        System.out.println("Track.deSerialize");
        System.out.println("int bTrackPieces = (int)dis.readByte();");
        byte bTrackPieces;
        bTrackPieces = dis.readByte();
        System.out.println("...OK");
        int i;
        this.pieces = new ItemList[bTrackPieces];
        i = 0;
        while (i<bTrackPieces){
            System.out.println("deSerialize piecetrack " + (i+1) + " / " + bTrackPieces);
            this.pieces[i] = new ItemList();
            this.pieces[i].load(dis);
            i++;
        }
        createTrackFromPieces();
    }

    /**
     * Clears the entry samples, drawList and every piece, then walks the ring from firstNode
     * clearing prev and piece on each sample. Finally it cuts firstNode.next. Both the pieces
     * array and a closed ring must exist, since the walk follows next until it returns to
     * firstNode.
     */
    public final void dispose(){
        int i;
        RoadSample trackNode2;
        this.quarterNode = null;
        this.halfNode = null;
        this.threeQuarterNode = null;
        this.drawList.removeAllElements();
        i = 0;
        while (i < this.pieces.length){
            this.pieces[i].clear();
            this.pieces[i] = null;
            i++;
        }
        this.pieces = null;
        RoadSample trackNode = this.firstNode;
        RoadSample trackNode0 = trackNode;
        do{
            trackNode0.prev = null;
            trackNode2 = trackNode0.next;
            trackNode0 = trackNode2;
            trackNode2.piece = null;
            trackNode0.prev = null;
        }while(trackNode0 != trackNode);
        trackNode0.next = null;
        this.firstNode = null;
    }

}
