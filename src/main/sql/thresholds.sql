-- Threshold cache read by DbConnect.getThresholdfromDb and written by DbConnect.writeThreshold.
create table if not exists thresholds (
    tier varchar(256) not null,
    grpid varchar(64) not null,
    graphid varchar(64) not null,
    threshold text,
    date_of_eval timestamp default now(),
    unique (tier, grpid, graphid)
);
