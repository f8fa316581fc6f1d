/*
 * Maps the brand-list reply, whose content groups entries under the 26 initial letters, to one
 * list field per letter, in the same way as the area list. The outer entity holds only content. A
 * caller picks a letter group through the matching getter; for example, getB() gives the entries
 * filed under "B". Each getter returns the stored list reference rather than a copy, so a caller's
 * changes to it are shared with every other reader.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of the car brand list: content {"A":[logo, ...], ..., "Z":[...]}.
 */
public class LogoListEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * This field is never initialised and has no setter here, so it is null unless it is filled
     * from outside. Check getContent() for null before reading a letter.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    /** The lists keyed by initial letter, "A" to "Z"; a letter without entries may be absent (null). */
    public class Content {
        /**
         * Each field is named exactly after its letter key. A letter the reply leaves out stays
         * null, so test each getter's result for null before looping. Content is a non-static
         * inner class and is always tied to an enclosing LogoListEntity.
         */
        private List<LogoEntiy> A;
        private List<LogoEntiy> B;
        private List<LogoEntiy> C;
        private List<LogoEntiy> D;
        private List<LogoEntiy> E;
        private List<LogoEntiy> F;
        private List<LogoEntiy> G;
        private List<LogoEntiy> H;
        private List<LogoEntiy> I;
        private List<LogoEntiy> J;
        private List<LogoEntiy> K;
        private List<LogoEntiy> L;
        private List<LogoEntiy> M;
        private List<LogoEntiy> N;
        private List<LogoEntiy> O;
        private List<LogoEntiy> P;
        private List<LogoEntiy> Q;
        private List<LogoEntiy> R;
        private List<LogoEntiy> S;
        private List<LogoEntiy> T;
        private List<LogoEntiy> U;
        private List<LogoEntiy> V;
        private List<LogoEntiy> W;
        private List<LogoEntiy> X;
        private List<LogoEntiy> Y;
        private List<LogoEntiy> Z;

        /**
         * These are read-only accessors with no matching setters, so this class's methods never
         * swap a letter's list.
         */
        public List<LogoEntiy> getA() {
            return A;
        }

        public List<LogoEntiy> getB() {
            return B;
        }

        public List<LogoEntiy> getC() {
            return C;
        }

        public List<LogoEntiy> getD() {
            return D;
        }

        public List<LogoEntiy> getE() {
            return E;
        }

        public List<LogoEntiy> getF() {
            return F;
        }

        public List<LogoEntiy> getG() {
            return G;
        }

        public List<LogoEntiy> getH() {
            return H;
        }

        public List<LogoEntiy> getI() {
            return I;
        }

        public List<LogoEntiy> getJ() {
            return J;
        }

        public List<LogoEntiy> getK() {
            return K;
        }

        public List<LogoEntiy> getL() {
            return L;
        }

        public List<LogoEntiy> getM() {
            return M;
        }

        public List<LogoEntiy> getN() {
            return N;
        }

        public List<LogoEntiy> getO() {
            return O;
        }

        public List<LogoEntiy> getP() {
            return P;
        }

        public List<LogoEntiy> getQ() {
            return Q;
        }

        public List<LogoEntiy> getR() {
            return R;
        }

        public List<LogoEntiy> getS() {
            return S;
        }

        public List<LogoEntiy> getT() {
            return T;
        }

        public List<LogoEntiy> getU() {
            return U;
        }

        public List<LogoEntiy> getV() {
            return V;
        }

        public List<LogoEntiy> getW() {
            return W;
        }

        public List<LogoEntiy> getX() {
            return X;
        }

        public List<LogoEntiy> getY() {
            return Y;
        }

        public List<LogoEntiy> getZ() {
            return Z;
        }
    }
}
