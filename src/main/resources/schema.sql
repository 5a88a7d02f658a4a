CREATE TABLE IF NOT EXISTS app_all_stocks (id SERIAL PRIMARY KEY, token TEXT, symbol TEXT, name TEXT, exch_seg TEXT);
CREATE TABLE IF NOT EXISTS app_stocks (id SERIAL PRIMARY KEY, name TEXT, exchange_token TEXT, rsi DOUBLE PRECISION);
