-- The motif database of PBMC, as database.DatabaseInterface reads and writes it.
-- Load with: mysql < db/schema.sql
CREATE DATABASE IF NOT EXISTS PBMC;
USE PBMC;

CREATE TABLE IF NOT EXISTS user (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    password CHAR(32) NOT NULL -- MD5() of the password
);

CREATE TABLE IF NOT EXISTS category (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    category_name VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS motif (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_id INT NOT NULL,
    category_id INT NOT NULL,
    name VARCHAR(255) NOT NULL,
    tempo DOUBLE NOT NULL,
    default_instrument INT NOT NULL,
    ppqn INT NOT NULL
);

CREATE TABLE IF NOT EXISTS note (
    id INT AUTO_INCREMENT PRIMARY KEY, -- orders the notes of a motif
    motif_id INT NOT NULL,
    note VARCHAR(8) NOT NULL,
    pitch INT NOT NULL,
    dynamic INT NOT NULL,
    rhythm_value DOUBLE NOT NULL,
    duration DOUBLE NOT NULL,
    real_duration DOUBLE NOT NULL
);

-- the application's account, as app.properties names it
CREATE USER IF NOT EXISTS 'pbmc'@'localhost' IDENTIFIED BY 'pbmc';
GRANT ALL PRIVILEGES ON PBMC.* TO 'pbmc'@'localhost';
