package com.fenvevia.mediation.gamemoven.ads.topon
