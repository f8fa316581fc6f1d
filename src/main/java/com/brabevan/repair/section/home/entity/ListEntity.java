/*
 * Maps the area-list reply, whose content groups cities under the 26 initial letters, to one list
 * field per letter. The outer entity holds only content. A caller reads one letter group through
 * the matching getter; for example, getX() gives the cities filed under "X". Each getter returns
 * the stored list itself, not a copy, so a change a caller makes to it is seen by every later
 * reader.
 */
package com.brabevan.repair.section.home.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/**
 * Reply of the area list: content {"A":[city, ...], ..., "Z":[...]}.
 */
public class ListEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * This field has no initializer and no setter here, so it stays null unless it is filled from
     * outside. Check getContent() for null before calling its getters.
     */
    private Content content;

    public Content getContent() {
        return content;
    }

    /** The lists keyed by initial letter, "A" to "Z"; a letter without entries may be absent (null). */
    public class Content {
        /**
         * The field names are the letter keys themselves. A letter missing from the reply leaves
         * its field null, so null-check a getter's result before iterating. Content is a
         * non-static inner class, so an instance exists only together with an enclosing
         * ListEntity.
         */
        private List<CityEntiy> A;
        private List<CityEntiy> B;
        private List<CityEntiy> C;
        private List<CityEntiy> D;
        private List<CityEntiy> E;
        private List<CityEntiy> F;
        private List<CityEntiy> G;
        private List<CityEntiy> H;
        private List<CityEntiy> I;
        private List<CityEntiy> J;
        private List<CityEntiy> K;
        private List<CityEntiy> L;
        private List<CityEntiy> M;
        private List<CityEntiy> N;
        private List<CityEntiy> O;
        private List<CityEntiy> P;
        private List<CityEntiy> Q;
        private List<CityEntiy> R;
        private List<CityEntiy> S;
        private List<CityEntiy> T;
        private List<CityEntiy> U;
        private List<CityEntiy> V;
        private List<CityEntiy> W;
        private List<CityEntiy> X;
        private List<CityEntiy> Y;
        private List<CityEntiy> Z;

        /**
         * There are getters only, with no setters, so nothing in this class can replace a letter's
         * list once it is set.
         */
        public List<CityEntiy> getA() {
            return A;
        }

        public List<CityEntiy> getB() {
            return B;
        }

        public List<CityEntiy> getC() {
            return C;
        }

        public List<CityEntiy> getD() {
            return D;
        }

        public List<CityEntiy> getE() {
            return E;
        }

        public List<CityEntiy> getF() {
            return F;
        }

        public List<CityEntiy> getG() {
            return G;
        }

        public List<CityEntiy> getH() {
            return H;
        }

        public List<CityEntiy> getI() {
            return I;
        }

        public List<CityEntiy> getJ() {
            return J;
        }

        public List<CityEntiy> getK() {
            return K;
        }

        public List<CityEntiy> getL() {
            return L;
        }

        public List<CityEntiy> getM() {
            return M;
        }

        public List<CityEntiy> getN() {
            return N;
        }

        public List<CityEntiy> getO() {
            return O;
        }

        public List<CityEntiy> getP() {
            return P;
        }

        public List<CityEntiy> getQ() {
            return Q;
        }

        public List<CityEntiy> getR() {
            return R;
        }

        public List<CityEntiy> getS() {
            return S;
        }

        public List<CityEntiy> getT() {
            return T;
        }

        public List<CityEntiy> getU() {
            return U;
        }

        public List<CityEntiy> getV() {
            return V;
        }

        public List<CityEntiy> getW() {
            return W;
        }

        public List<CityEntiy> getX() {
            return X;
        }

        public List<CityEntiy> getY() {
            return Y;
        }

        public List<CityEntiy> getZ() {
            return Z;
        }
    }
}
