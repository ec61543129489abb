package ru.garletix.sanatrix.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.SingularValueDecomposition;

class DigitalFilter {


    /**
     * The end is inclusive. Nothing is added when beg > end.
     */
    private static void addIndexRange(List<Integer> indicesArray, int beg, int end, int increment) {
        for (int i = beg; i <= end; i += increment) {
            indicesArray.add(i);
        }
    }

    private static void addIndexRange(List<Integer> indicesArray, int beg, int end) {
        addIndexRange(indicesArray, beg, end, 1);
    }

    private static void addIndexConst(List<Integer> indicesArray, int index, int n) {
        while (n-- != 0) {
            indicesArray.add(index);
        }
    }

    private static void appendVector(List<Double> vec, List<Double> valuesToAppend) {
        vec.addAll(valuesToAppend);
    }

    /**
     * Note the argument order: end comes first, then start. Both are inclusive, and a reversed
     * copy is returned. (vec, 6, 1) yields vec[6], vec[5] ... vec[1].
     */
    private static List<Double> subvectorReverse(List<Double> vec, int idxEnd, int idxStart) {
        List<Double> result = new ArrayList<>(vec.subList(idxStart, idxEnd+1));  // +1 because idxEnd is included
        Collections.reverse(result);
        return result;
    }

    private static int maxVal(List<Integer> vec) {
        return Collections.max(vec);
    }


    /**
     * Truncates or pads in place, so the caller's list changes.
     */
    private static void resizeVector(List<Double> vec, int size, double defaultValue) {
        if (vec.size() > size) {
            vec.subList(size, vec.size()).clear();
        } else {
            while (vec.size() < size) {
                vec.add(defaultValue);
            }
        }
    }

    /**
     * Y is resized to X's length and overwritten. Zi is the incoming state, grown to nFilter for
     * the loop and cut to nFilter-1 on return.
     */
    void lfilter(List<Double> B, List<Double> A, List<Double> X, List<Double> Y, List<Double> Zi) {

        List<Double> a, b;
        if (A.isEmpty()) {
            throw new RuntimeException("The feedback filter coefficients are empty.");
        }
        if (Collections.frequency(A, 0.0) == A.size()) {
            throw new RuntimeException("At least one of the feedback filter coefficients has to be non-zero.");
        }
        if (A.get(0) == 0) {
            throw new RuntimeException("First feedback coefficient has to be non-zero.");
        }

        // Normalize feedback coefficients if A[0] != 1
        double a0 = A.get(0);
        // The feedback form assumes a[0] == 1, so both b and a are divided by A[0].
        if (a0 != 1.0) {
            // Normalize coefficients
            a = A.stream().map(x -> x / a0).collect(Collectors.toList());
            b = B.stream().map(x -> x / a0).collect(Collectors.toList());
        } else {
            a = new ArrayList<>(A);
            b = new ArrayList<>(B);
        }

        // Length of the input
        int inputLength = X.size();

        // Initialize feedforward and feedback delays
        int nFF = b.size();
        int nFB = a.size();
        int nFilter = Math.max(nFF, nFB);

        // Ensure feedforward and feedback coefficients have length nFilter
        resizeVector(b, nFilter, 0.0);
        resizeVector(a, nFilter, 0.0);

        // Resize state vector
        resizeVector(Zi, nFilter, 0.0);

        // Initialize output vector
        resizeVector(Y, inputLength, 0.0);

        // Perform the filtering operation
        for (int i = 0; i < inputLength; i++) {
            // Going from high j down, each Zi[j-1] adds term j to a Zi[j] already refreshed for
            // this sample, so Zi[0] sums b[j]*X[i-j] - a[j]*Y[i-j]. While i < j the entry keeps
            // its incoming value. The top entry is never written.
            for (int j = nFilter - 1; j != 0; j--) {
                if (i >= j) {
                    Zi.set(j - 1, b.get(j) * X.get(i - j) - a.get(j) * Y.get(i - j) + Zi.get(j));
                }
            }
            Y.set(i, b.get(0) * X.get(i) + Zi.get(0));
        }

        // Truncate the state vector to the size of the filter orders
        resizeVector(Zi, nFilter - 1, 0.0);
    }

    /**
     * Filters forward, then backward over the reversed output. The input is padded at each end
     * with 3*order samples mirrored about the end sample. The result has X's length and time
     * order.
     */
    List<Double> filtfilt(List<Double> B, List<Double> A, List<Double> X) {

        // This test emulates very short-length sequence handling.
        int sizeX = X.size();
        int nA = A.size();
        int nB = B.size();
        int maxNfilt = Math.max(nA, nB);
        int odeg = maxNfilt - 1;  // The polynomial degree.
        // The padding reads X[1..3*odeg] and X[sizeX-3*odeg-1..sizeX-2], so sizeX must exceed
        // 3*odeg.
        if (sizeX <= 3 * odeg) {
            throw new RuntimeException("Input data too short! Data must have length more than 3 times filter order.");
        }

        // Need to set the coefficients to a consistent length.
        List<Double> aComplete = new ArrayList<>(A);
        List<Double> bComplete = new ArrayList<>(B);
        resizeVector(bComplete, maxNfilt, 0.0);
        resizeVector(aComplete, maxNfilt, 0.0);

        // Find the appropriate steady state initial conditions.

        // # Build the 'companion' matrix for the state transformation.

        // # Filling in the 'eye' and '-a' stuff.
        List<Integer> y1Elements = new ArrayList<>();
        List<Integer> y2Elements = new ArrayList<>();
        addIndexRange(y1Elements, 0, maxNfilt - 2);
        if (maxNfilt > 2) {
            addIndexRange(y1Elements, 1, maxNfilt - 2);
            addIndexRange(y1Elements, 0, maxNfilt - 3);
        }

        // # Populating the respective indices with the
        // # left hand side of the coefficients.
        addIndexConst(y2Elements, 0, maxNfilt - 1);
        if (maxNfilt > 2) {
            addIndexRange(y2Elements, 1, maxNfilt -2);
            addIndexRange(y2Elements, 1, maxNfilt - 2);
        }

        // # Mapping the points into the matrix
        // # and appending 1 to the left side of 'a' coefficients
        int sz = y1Elements.size();
        List<Double> v = new ArrayList<>();
        resizeVector(v, sz, 0.0);
        // Needs at least two coefficients in A or B. With one, v is empty and both get calls
        // throw.
        v.set(0, aComplete.get(1) + 1.0);
        int iCol = 2;
        int iRow = 1;
        if (maxNfilt > 2) {
            int iCol2 = iCol + (maxNfilt-1) - 1, iRow2 = iRow + (maxNfilt-1) - 1;
            for (int i=iCol,j=iRow; i<iCol2; i++,j++)
                v.set(j, aComplete.get(i));
            for (int i=0,j=iRow2; i<(maxNfilt-1)-1; i++,j++)
                v.set(j, 1.0);
            for (int i=0,j=iRow2+(maxNfilt-1)-1; i<(maxNfilt-1)-1; i++,j++)
                v.set(j, -1.0);
        }

        // Obtaining the reverse vectors from beginning of the data vector
        Collection<Double> rev_vec = subvectorReverse(X, odeg * 3, 1);
        double x_zero = (X.get(0)) * 2.;
        List<Double> y1 = rev_vec.stream().map(i -> x_zero - i).collect(Collectors.toList());

        rev_vec = subvectorReverse(X, sizeX - 2, sizeX-odeg*3-1);
        double x_end = (X.get(sizeX-1)) * 2.;
        List<Double> y2 = rev_vec.stream().map(i -> x_end - i).collect(Collectors.toList());

        List<Double> x = new ArrayList<>(y1.size()+X.size()+y2.size());
        List<Double> y = new ArrayList<>();

        appendVector(x, y1);
        appendVector(x, X);
        appendVector(x, y2);

        // Now create the matrix.
        RealMatrix sparseMat = MatrixUtils.createRealMatrix(maxVal(y1Elements) + 1, maxVal(y2Elements) + 1);
        for (int i=0; i<y1Elements.size(); i++) {
            sparseMat.setEntry(y1Elements.get(i), y2Elements.get(i), v.get(i));
        }

        // Ar holds bComplete and Br holds aComplete, so temp = b[1..odeg] - a[1..odeg]*b[0].
        RealVector Ar = new ArrayRealVector(bComplete.stream().mapToDouble(i -> i).toArray(), false);
        RealVector Br = new ArrayRealVector(aComplete.stream().mapToDouble(i -> i).toArray(), false);
        RealVector temp = Ar.getSubVector(1, odeg)
                .subtract(Br.getSubVector(1, odeg).mapMultiply(Ar.getEntry(0)));
        // Solved against temp, this gives the state for a constant unit input. An SVD solver's
        // inverse is a pseudo-inverse, so a singular matrix does not throw.
        RealVector creat_ic = new SingularValueDecomposition(sparseMat).getSolver().getInverse().operate(temp);

        // Scaled by the first padded sample, the filter starts as if that value had been constant.
        List<Double> zi = Arrays.stream(creat_ic.toArray()).map(i -> i * x.get(0)).boxed().collect(Collectors.toList());
        lfilter(bComplete, aComplete, x, y, zi);

        // y will now be the reversed vector
        Collections.reverse(y);

        zi = Arrays.stream(creat_ic.toArray()).map(i -> i * y.get(0)).boxed().collect(Collectors.toList());
        // x is reused as the backward output. Its middle is read back reversed, which restores
        // time order.
        lfilter(bComplete, aComplete, y, x, zi);

        // Report only the non-padded portion of the vector.
        return subvectorReverse(x, x.size()-1-odeg*3, odeg*3);
    }
}
