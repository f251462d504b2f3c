/*
 * Stores 25 face points in one array laid out as left eye 0–3, right eye 4–7, left brow 8–10,
 * right brow 11–13, lips 14–20 and nose 21–24, plus a mouth-open flag. Group getters return newly
 * allocated points, so callers edit those and write them back with setPoints at the same offset.
 * readFrom and writeTo share one order: 25 x,y double pairs, then the flag.
 */
package com.selverel.superstar.model;

import com.selverel.geometry.Vector2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FacePoints {

    int pointCount;
	Vector2d[] points;
    boolean mouthOpen;

    public FacePoints() {
        this.mouthOpen = false;
        this.pointCount = 25;
        this.points = new Vector2d[pointCount];
        allocate(this.points);
    }
    

    void allocate(Vector2d[] a) {
        for(int i = 0; i < a.length; i++) {
            a[i] = new Vector2d();
        }
    }

    /**
     * Mean of squared distances from the group's average point; offset doubles as the loop cursor.
     * Points (0,0) and (2,0) average (1,0) and give 1.
     */
    public static double averageDistance(Vector2d[] ps, int offset, int length) {
        Vector2d aver = averagePoint(ps, offset, length);
        double sum = 0;
        final int end = offset + length;
        for( ; offset < end; ++offset) {
            sum += aver.distanceSquared(ps[offset]);
        }
        return sum / length;
    }

    /**
     * Sums count points starting at offset and divides by count, e.g. (0,0) and (2,4) give (1,2).
     */
    public static Vector2d averagePoint(Vector2d[] points, int offset, int count) {
        Vector2d out = new Vector2d();
        final int end = offset + count;
        for( ; offset < end; ++offset) {
            out.add(points[offset]);
        }
        out.divide(count);
        return out;
    }

    /**
     * Move out of bounds points to the edges.
     */
    public void clampToBounds(int w, int h) {
        // Each axis is clamped on its own to 0..w and 0..h, with w and h themselves allowed.
        for(Vector2d p : points) {
            if(p.x < 0d)
                p.x = 0d;
            if(p.y < 0d)
                p.y = 0d;
            if(p.x > w)
                p.x = w;
            if(p.y > h)
                p.y = h;
        }
    }

    /**
     * The result holds new Vector2d objects, so editing it does not touch this object.
     */
    public Vector2d[] copy() {
        Vector2d[] n = new Vector2d[pointCount];
        allocate(n);
        for(int i = 0; i < pointCount; i++) {
            n[i].set(points[i].x, points[i].y);
        }
        return n;
    }


    public Vector2d[] getLeftEyePoints() {
        Vector2d[] r = new Vector2d[4];
        allocate(r);
        for(int i = 0; i < 4; i++) {
            r[i].setFrom(points[i + 0]);
        }
        return r;
    }

    public Vector2d[] getRightEyePoints() {
        Vector2d[] r = new Vector2d[4];
        allocate(r);
        for(int i = 0; i < 4; i++) {
            r[i].setFrom(points[i + 4]);
        }
        return r;
    }


    public Vector2d[] getLeftBrowPoints() {
        Vector2d[] r = new Vector2d[3];
        allocate(r);
        for(int i = 0; i < 3; i++) {
            r[i].setFrom(points[i + 8]);
        }
        return r;
    }

    public Vector2d[] getRightBrowPoints() {
        Vector2d[] r = new Vector2d[3];
        allocate(r);
        for(int i = 0; i < 3; i++) {
            r[i].setFrom(points[i + 11]);
        }
        return r;
    }

    public Vector2d[] getLipPoints() {
        Vector2d[] r = new Vector2d[7];
        allocate(r);
         for(int i = 0; i < 7; i++) {
            r[i].setFrom(points[i + 14]);
        }
        return r;
    }

    public Vector2d[] getNosePoints() {
        Vector2d[] r = new Vector2d[4];
        allocate(r);
        for(int i = 0; i < 4; i++) {
            r[i].setFrom(points[i + 21]);
        }
        return r;
    }

    public boolean isMouthOpen() {
        return mouthOpen;
    }

    /**
     * A short stream throws EOFException part way, leaving the points read so far already
     * replaced.
     */
    public void readFrom(DataInputStream dis) throws IOException {
        for(int i = 0; i < points.length; i++) {
            points[i].x = dis.readDouble();
            points[i].y = dis.readDouble();
        }
        this.mouthOpen = dis.readBoolean();
    }

    public void writeTo(DataOutputStream dos) throws IOException {
        for(int i = 0; i < points.length; i++) {
            dos.writeDouble(points[i].x);
            dos.writeDouble(points[i].y);
        }
        dos.writeBoolean(mouthOpen);
    }

    /**
     * Fills this object's own point objects from other's; other needs at least pointCount points.
     */
    public void copyFrom(FacePoints other) {
        for(int i = 0; i < this.pointCount; i++) {
            points[i].setFrom(other.points[i]);
        }
        this.mouthOpen = other.mouthOpen;
    }

    /**
     * Any count other than 25 throws before a point changes; each string goes to Vector2d.parse in
     * array order.
     */
    public void setFromStrings(String[] pointStrings) {
        if(pointStrings.length != this.pointCount) {
            throw new RuntimeException("SuperStar FacePoints object expects 25 face points but only received " + pointStrings.length);
        }
        for(int i = 0; i < this.pointCount; i++) {
            points[i].parse(pointStrings[i]);
        }
    }

    public void setPoint(Vector2d newPoint, int offset) {
        points[offset].setFrom(newPoint);
    }

    /**
     * Writes newPoints 0 to length-1 into indices from offset on; offset plus length past 25
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setPoints(Vector2d[] newPoints, int offset, int length) {
        for(int i = 0; i < length; i++) {
            setPoint(newPoints[i], offset + i);
        }
    }

    public void setMouthOpen(boolean open) {
        this.mouthOpen = open;
    }


    /**
     * Zeroes the four nose points at indices 21 to 24.
     */
    public void resetNosePoints() {
        Vector2d[] noseP = getNosePoints();
        for(int i = 0; i < noseP.length; i++) {
           noseP[i].set(0,0);
        }
        setPoints(noseP, 21, noseP.length);
    }

}
