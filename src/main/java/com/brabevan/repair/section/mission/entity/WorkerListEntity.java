/*
 * Holds a list of workers. Content carries a count string, a page number and WorkerDetailEntity
 * lists: servicerList, taskList and twenty-six lists named A to Z. The A to Z lists are
 * package-private fields, so code outside this package reaches them only through their getters and
 * setters. servicerList and taskList are public. Every list starts null, and nothing here keeps
 * the lists consistent with each other.
 */
package com.brabevan.repair.section.mission.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.List;

/*
 *专修、备选维修工/商列表
 */
public class WorkerListEntity extends BaseEntity {

	private static final long serialVersionUID = 7445119002080799188L;
	private Content content;
	
	public void setContent(Content content) {
		this.content = content;
	}

	public Content getContent() {
		return content;
	}
	
	/**
	 * As a non-static inner class, Content can only be created with an enclosing WorkerListEntity
	 * instance.
	 */
	public class Content{
		
		/**
		 * A count kept as a string; nothing here derives it from the lists.
		 */
		public String servicerNumber;
		
		public int pageNumber;
		
		public List<WorkerDetailEntity> servicerList;

		/**
		 * Package-private, so code outside this package must use getA and setA; the same holds for
		 * each list through Z.
		 */
		List<WorkerDetailEntity> A;
		List<WorkerDetailEntity> B;
		List<WorkerDetailEntity> C;
		List<WorkerDetailEntity> D;
		List<WorkerDetailEntity> E;
		List<WorkerDetailEntity> F;
		List<WorkerDetailEntity> G;
		List<WorkerDetailEntity> H;
		List<WorkerDetailEntity> I;
		List<WorkerDetailEntity> J;
		List<WorkerDetailEntity> K;
		List<WorkerDetailEntity> L;
		List<WorkerDetailEntity> M;
		List<WorkerDetailEntity> N;
		List<WorkerDetailEntity> O;
		List<WorkerDetailEntity> P;
		List<WorkerDetailEntity> Q;
		List<WorkerDetailEntity> R;
		List<WorkerDetailEntity> S;
		List<WorkerDetailEntity> T;
		List<WorkerDetailEntity> U;
		List<WorkerDetailEntity> V;
		List<WorkerDetailEntity> W;
		List<WorkerDetailEntity> X;
		List<WorkerDetailEntity> Y;
		List<WorkerDetailEntity> Z;

		/**
		 * Public like servicerList but separate from it, so filling one leaves the other null.
		 */
		public List<WorkerDetailEntity> taskList;

		/**
		 * Returns the stored list itself rather than a copy, so edits through it change this
		 * Content; it returns null if never set.
		 */
		public List<WorkerDetailEntity> getA() {
			return A;
		}

		/**
		 * Stores the given reference as is. Null is accepted, and later edits to the caller's list
		 * show up here.
		 */
		public void setA(List<WorkerDetailEntity> a) {
			A = a;
		}

		public List<WorkerDetailEntity> getB() {
			return B;
		}

		public void setB(List<WorkerDetailEntity> b) {
			B = b;
		}

		public List<WorkerDetailEntity> getC() {
			return C;
		}

		public void setC(List<WorkerDetailEntity> c) {
			C = c;
		}

		public List<WorkerDetailEntity> getD() {
			return D;
		}

		public void setD(List<WorkerDetailEntity> d) {
			D = d;
		}

		public List<WorkerDetailEntity> getE() {
			return E;
		}

		public void setE(List<WorkerDetailEntity> e) {
			E = e;
		}

		public List<WorkerDetailEntity> getF() {
			return F;
		}

		public void setF(List<WorkerDetailEntity> f) {
			F = f;
		}

		public List<WorkerDetailEntity> getG() {
			return G;
		}

		public void setG(List<WorkerDetailEntity> g) {
			G = g;
		}

		public List<WorkerDetailEntity> getH() {
			return H;
		}

		public void setH(List<WorkerDetailEntity> h) {
			H = h;
		}

		public List<WorkerDetailEntity> getI() {
			return I;
		}

		public void setI(List<WorkerDetailEntity> i) {
			I = i;
		}

		public List<WorkerDetailEntity> getJ() {
			return J;
		}

		public void setJ(List<WorkerDetailEntity> j) {
			J = j;
		}

		public List<WorkerDetailEntity> getK() {
			return K;
		}

		public void setK(List<WorkerDetailEntity> k) {
			K = k;
		}

		public List<WorkerDetailEntity> getL() {
			return L;
		}

		public void setL(List<WorkerDetailEntity> l) {
			L = l;
		}

		public List<WorkerDetailEntity> getM() {
			return M;
		}

		public void setM(List<WorkerDetailEntity> m) {
			M = m;
		}

		public List<WorkerDetailEntity> getN() {
			return N;
		}

		public void setN(List<WorkerDetailEntity> n) {
			N = n;
		}

		public List<WorkerDetailEntity> getO() {
			return O;
		}

		public void setO(List<WorkerDetailEntity> o) {
			O = o;
		}

		public List<WorkerDetailEntity> getP() {
			return P;
		}

		public void setP(List<WorkerDetailEntity> p) {
			P = p;
		}

		public List<WorkerDetailEntity> getQ() {
			return Q;
		}

		public void setQ(List<WorkerDetailEntity> q) {
			Q = q;
		}

		public List<WorkerDetailEntity> getR() {
			return R;
		}

		public void setR(List<WorkerDetailEntity> r) {
			R = r;
		}

		public List<WorkerDetailEntity> getS() {
			return S;
		}

		public void setS(List<WorkerDetailEntity> s) {
			S = s;
		}

		public List<WorkerDetailEntity> getT() {
			return T;
		}

		public void setT(List<WorkerDetailEntity> t) {
			T = t;
		}

		public List<WorkerDetailEntity> getU() {
			return U;
		}

		public void setU(List<WorkerDetailEntity> u) {
			U = u;
		}

		public List<WorkerDetailEntity> getV() {
			return V;
		}

		public void setV(List<WorkerDetailEntity> v) {
			V = v;
		}

		public List<WorkerDetailEntity> getW() {
			return W;
		}

		public void setW(List<WorkerDetailEntity> w) {
			W = w;
		}

		public List<WorkerDetailEntity> getX() {
			return X;
		}

		public void setX(List<WorkerDetailEntity> x) {
			X = x;
		}

		public List<WorkerDetailEntity> getY() {
			return Y;
		}

		public void setY(List<WorkerDetailEntity> y) {
			Y = y;
		}

		/**
		 * Works like getA, returning the field's own reference, which may be null.
		 */
		public List<WorkerDetailEntity> getZ() {
			return Z;
		}

		/**
		 * Works like setA, keeping the caller's list without copying or checking it.
		 */
		public void setZ(List<WorkerDetailEntity> z) {
			Z = z;
		}
	}

}
