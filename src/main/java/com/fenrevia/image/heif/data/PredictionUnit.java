package com.fenrevia.image.heif.data;

class PredictionUnit {
    public PredictionUnit(int x0, int y0, int nPbW, int nPbH ){

    }
}
