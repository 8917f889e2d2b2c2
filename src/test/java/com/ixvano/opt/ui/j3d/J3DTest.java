/*
 * Checks the fixed-point 3D classes against numbers worked out by hand: the package's own Math,
 * which shadows java.lang.Math, with integer sqrt, sin, cos and atan2; Vector3D normalize, dot and
 * cross; and AffineTrans rotations, products, transform and lookAt. It also checks the indexes of
 * the matrix setters. The last test builds minimal MBAC and MTRA byte arrays, loads Figure,
 * ActionTable and Texture from arrays and from streams, and draws through the Graphics3D that an
 * image's graphics are cast to.
 */
package com.ixvano.opt.ui.j3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.ixvano.ui.Image;
import com.ixvano.ui.UIException;

/** The 3D math, against values worked out by hand (4096 = 1.0 = a full turn), and the 3D drawing calls. */
public class J3DTest {
    /**
     * Flattens the 3x4 matrix row by row: m00 to m03, then m10 to m13, then m20 to m23.
     */
    static int[] rows(AffineTrans a) {
        return new int[] { a.m00, a.m01, a.m02, a.m03, a.m10, a.m11, a.m12, a.m13, a.m20, a.m21, a.m22, a.m23 };
    }

    static int[] xyz(Vector3D v) {
        return new int[] { v.x, v.y, v.z };
    }

    @Test
    public void mathIsFixedPoint() {
        // The integer square root truncates, so sqrt(17) is 4.
        assertArrayEquals(new int[] { 4, 4, 0 }, new int[] { Math.sqrt(16), Math.sqrt(17), Math.sqrt(0) });
        // A full turn is 4096, so 1024 is a quarter turn. sin(512) is 4096 times sin 45°, about
        // 2896.3, which gives 2896.
        assertArrayEquals(new int[] { 0, 4096, 0, 2896, -4096 },
                new int[] { Math.sin(0), Math.sin(1024), Math.sin(2048), Math.sin(512), Math.sin(3072) });
        assertArrayEquals(new int[] { 4096, 0, -4096 }, new int[] { Math.cos(0), Math.cos(1024), Math.cos(2048) });
        // atan2 takes y and then x and returns an angle from 0 to 4095: (1,1) gives 512, an eighth
        // turn, and (-1,0) gives 3072, not a negative value.
        assertArrayEquals(new int[] { 512, 1024, 2048, 3072 },
                new int[] { Math.atan2(1, 1), Math.atan2(1, 0), Math.atan2(0, -1), Math.atan2(-1, 0) });
    }

    @Test
    public void vectorsNormalizeDotAndCross() {
        // (3,4,0) has length 5, so its components become 4096·3/5 = 2457.6, rounded to 2458, and
        // 4096·4/5 = 3276.8, rounded to 3277.
        Vector3D v = new Vector3D(3, 4, 0);
        v.normalize();
        assertArrayEquals(new int[] { 2458, 3277, 0 }, xyz(v));
        // This is the same direction with length 1,000,000. Its squared components exceed int
        // range, yet the result must equal the small case.
        Vector3D large = new Vector3D(600000, 0, 800000);
        large.normalize();
        assertArrayEquals(new int[] { 2458, 0, 3277 }, xyz(large));
        Vector3D x = new Vector3D(4096, 0, 0), y = new Vector3D(0, 4096, 0), w = new Vector3D(2048, 100, 5);
        // dot divides by 4096: 4096·2048/4096 = 2048, and w's y and z meet zeros in x.
        assertEquals(2048, x.dot(w));
        assertEquals(2048, Vector3D.dot(x, w));
        Vector3D z = new Vector3D();
        // x cross y is +z at 4096. y.cross(x) then stores y × x in y, which gives -z.
        z.cross(x, y);
        assertArrayEquals(new int[] { 0, 0, 4096 }, xyz(z));
        y.cross(x);
        assertArrayEquals(new int[] { 0, 0, -4096 }, xyz(y));
    }

    @Test
    public void affineTransformsRotateMultiplyAndTransform() {
        AffineTrans a = new AffineTrans();
        a.setIdentity();
        assertArrayEquals(new int[] { 4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, 0 }, rows(a));
        // m03 is set before setRotateX, and the 7 remains, so the rotation replaces only the 3x3
        // part.
        a.m03 = 7;
        // A quarter turn about X gives the rows (1,0,0), (0,0,-1) and (0,1,0) in units of 4096.
        a.setRotateX(1024);
        assertArrayEquals(new int[] { 4096, 0, 0, 7, 0, 0, -4096, 0, 0, 4096, 0, 0 }, rows(a));
        // setRotateY overwrites the earlier X rotation instead of combining with it.
        a.setRotateY(1024);
        assertArrayEquals(new int[] { 0, 0, 4096, 7, 0, 4096, 0, 0, -4096, 0, 0, 0 }, rows(a));
        int[] z90 = { 0, -4096, 0, 10, 4096, 0, 0, 0, 0, 0, 4096, 0 };
        a.setRotateZ(1024);
        // m03 is set after setRotateZ, so z90 does not depend on whether the call keeps the
        // translation.
        a.m03 = 10;
        assertArrayEquals(z90, rows(a));
        AffineTrans v = new AffineTrans();
        // A quarter turn about the unit Z axis gives the same matrix as setRotateZ.
        v.setRotateV(new Vector3D(0, 0, 4096), 1024);
        v.m03 = 10;
        assertArrayEquals(z90, rows(v));

        Vector3D out = new Vector3D();
        // (100,0,0) turned a quarter turn about Z is (0,100,0), and the translation adds 10 to x,
        // giving (10,100,0).
        a.transform(new Vector3D(100, 0, 0), out);
        assertArrayEquals(new int[] { 10, 100, 0 }, xyz(out));

        AffineTrans move = new AffineTrans(4096, 0, 0, 1, 0, 4096, 0, 2, 0, 0, 4096, 3);
        AffineTrans ab = new AffineTrans();
        // ab is a times move. Its rotation is a's, and its translation is a's rotation applied to
        // (1,2,3) plus a's translation: x = -2+10 = 8, y = 1, z = 3.
        ab.mul(a, move);
        assertArrayEquals(new int[] { 0, -4096, 0, 8, 4096, 0, 0, 1, 0, 0, 4096, 3 }, rows(ab));
        // a.mul(move) gives the same as ab, so the one-argument form is this times move, stored in
        // this.
        a.mul(move);
        assertArrayEquals(rows(ab), rows(a));

        AffineTrans view = new AffineTrans();
        // With the eye at z 100, looking at the origin with Y up, the rotation is the identity and
        // the translation is -100 in z.
        view.lookAt(new Vector3D(0, 0, 100), new Vector3D(0, 0, 0), new Vector3D(0, 4096, 0));
        assertArrayEquals(new int[] { 4096, 0, 0, 0, 0, 4096, 0, 0, 0, 0, 4096, -100 }, rows(view));
    }

    @Test
    public void elementsRowsAndColumnsCheckTheirIndexes() {
        AffineTrans a = new AffineTrans();
        // setElement takes the row first, so (1,2) is m12. setRow(2,...) fills m20 to m23 and
        // setColumn(3,...) fills m03, m13 and m23, so 9 overwrites the 4 in m23.
        a.setElement(1, 2, 5);
        a.setRow(2, 1, 2, 3, 4);
        a.setColumn(3, 7, 8, 9);
        assertArrayEquals(new int[] { 0, 0, 0, 7, 0, 0, 5, 8, 1, 2, 3, 9 }, rows(a));
        // Rows run from 0 to 2 and columns from 0 to 3; any index outside these throws
        // ArrayIndexOutOfBoundsException.
        Runnable[] bad = { () -> a.setElement(3, 0, 1), () -> a.setElement(0, 4, 1), () -> a.setRow(3, 0, 0, 0, 0),
                () -> a.setColumn(4, 0, 0, 0) };
        for (Runnable r : bad) {
            try {
                r.run();
                fail();
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    @Test
    public void figuresActionsAndTexturesAreDrawnThroughGraphics3D() throws Exception {
        // Minimal byte arrays that the loaders accept; giving each loader the other array makes it
        // throw.
        byte[] mbac = { 'M', 'B', 5, 0 }, mtra = { 'M', 'T', 1, 0 };
        Figure figure = new Figure(mbac);
        Figure streamed = new Figure(new ByteArrayInputStream(mbac));
        ActionTable actions = new ActionTable(new ByteArrayInputStream(mtra));
        assertEquals(1, new ActionTable(mtra).getNumAction());
        assertEquals(0, actions.getMaxFrame(0));
        figure.setPosture(actions, 0, 0);
        for (Runnable r : new Runnable[] { () -> new Figure(mtra), () -> new ActionTable(mbac) }) {
            try {
                r.run();
                fail();
            } catch (RuntimeException e) {
            }
        }
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        // An 8x8 BMP written by ImageIO serves as texture data, while the MBAC bytes are rejected
        // as a texture.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        Texture model = new Texture(bmp.toByteArray(), false);
        Texture env = new Texture(new ByteArrayInputStream(bmp.toByteArray()), true);
        try {
            new Texture(mbac, false);
            fail();
        } catch (RuntimeException e) {
        }
        try {
            // A texture built with true cannot be set on a figure, but it serves as the sphere
            // texture below.
            figure.setTexture(env);
            fail();
        } catch (IllegalArgumentException e) {
        }

        Graphics3D g = (Graphics3D) Image.createImage(40, 40).getGraphics();
        AffineTrans view = new AffineTrans();
        view.setIdentity();
        g.setViewTrans(view);
        // A scale of 4096 is 1.0, and the centre 20,20 is the middle of the 40x40 image.
        g.setScreenScale(4096, 4096);
        g.setScreenCenter(20, 20);
        g.enableLight(true);
        g.setAmbientLight(0x808080);
        g.setDirectionLight(new Vector3D(0, 0, 4096), 0xFFFFFF);
        g.setSphereTexture(env);
        g.enableSphereMap(true);
        g.enableSemiTransparent(true);
        g.setClipRect3D(0, 0, 40, 40);
        try {
            // streamed, which has neither a posture nor a texture, fails with UIException, while
            // figure, given both, draws without error.
            g.drawFigure(streamed);
            fail();
        } catch (UIException e) {
        }
        figure.setTexture(model);
        g.drawFigure(figure);
    }
}
