/*
 * Holds a 3x3 matrix as nine floats in row-major order and can multiply or invert it. getValues
 * and copy hand out copies, so callers never share the backing array. setValues copies as many
 * entries as it is given: more than nine throws, and fewer leaves the rest unchanged. multiply
 * overwrites this with this times m, with this on the left.
 */
package com.bramerel.editor.camera.picture.lomo.utils;

public class Matrix3 {
    private float[] values = new float[9];

    public void setValues( float[] values ) {
        int len = values.length;
        for ( int i = 0; i < len; i++ ) {
            this.values[ i ] = values[ i ];
        }
    }

    public Matrix3() {

    }

    public Matrix3( float[] values ) {
        this();
        setValues( values );
    }

    public float[] getValues() {
        float[] values = new float[ 9 ];
        System.arraycopy( this.values, 0, values, 0, 9 );
        return values;
    }

    public Matrix3 copy() {
        return new Matrix3( getValues() );
    }

    public void multiply( Matrix3 m ) {
        // Both operands are copied first, so m.multiply(m) still reads the old entries while
        // values is being overwritten.
        float[] v1 = copy().getValues();
        float[] v2 = m.copy().getValues();

        values[ 0 ] = v1[ 0 ] * v2[ 0 ] + v1[ 1 ] * v2[ 3 ] + v1[ 2 ] * v2[ 6 ];
        values[ 1 ] = v1[ 0 ] * v2[ 1 ] + v1[ 1 ] * v2[ 4 ] + v1[ 2 ] * v2[ 7 ];
        values[ 2 ] = v1[ 0 ] * v2[ 2 ] + v1[ 1 ] * v2[ 5 ] + v1[ 2 ] * v2[ 8 ];

        values[ 3 ] = v1[ 3 ] * v2[ 0 ] + v1[ 4 ] * v2[ 3 ] + v1[ 5 ] * v2[ 6 ];
        values[ 4 ] = v1[ 3 ] * v2[ 1 ] + v1[ 4 ] * v2[ 4 ] + v1[ 5 ] * v2[ 7 ];
        values[ 5 ] = v1[ 3 ] * v2[ 2 ] + v1[ 4 ] * v2[ 5 ] + v1[ 5 ] * v2[ 8 ];

        values[ 6 ] = v1[ 6 ] * v2[ 0 ] + v1[ 7 ] * v2[ 3 ] + v1[ 8 ] * v2[ 6 ];
        values[ 7 ] = v1[ 6 ] * v2[ 1 ] + v1[ 7 ] * v2[ 4 ] + v1[ 8 ] * v2[ 7 ];
        values[ 8 ] = v1[ 6 ] * v2[ 2 ] + v1[ 7 ] * v2[ 5 ] + v1[ 8 ] * v2[ 8 ];
    }


    /**
     * 这个矩阵取逆运算
     * <p>
     * 矩阵的逆乘等于单位矩阵
     */
    public Matrix3 invert() {
        // Only the diagonal scales and the translation column are used, and a zero scale yields
        // infinities; x mapped to 2x + 10 inverts to scale 0.5 and translation -5.
        float[] values = copy().getValues();
        float scaleX = values[ 0 ];
        float scaleY = values[ 4 ];

        // 只处理缩放和平移，不考虑旋转和错切
        values[ 0 ] = 1 / scaleX;
        values[ 1 ] = 0;
        values[ 2 ] = -1 * (this.values[ 2 ] / scaleX);
        values[ 3 ] = 0;
        values[ 4 ] = 1 / scaleY;
        values[ 5 ] = -1 * (this.values[ 5 ] / scaleY);
        values[ 6 ] = 0;
        values[ 7 ] = 0;
        values[ 8 ] = 1;

        return new Matrix3( values );
    }

    public void print() {
        System.out.println( "data--->" + values[ 0 ] + "  " + values[ 1 ] + "  " + values[ 2 ] );
        System.out.println( "              " + values[ 3 ] + "  " + values[ 4 ] + "  " + values[ 5 ] );
        System.out.println( "              " + values[ 6 ] + "  " + values[ 7 ] + "  " + values[ 8 ] );
    }

}
