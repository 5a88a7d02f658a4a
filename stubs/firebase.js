// Stand-in for the Firebase Realtime Database (firebase-server), on port 9000, holding server/url, the PostgreSQL address.
// The Admin SDK reaches it through FIREBASE_DATABASE_EMULATOR_HOST and signs in with the secret 'owner'.
const FirebaseServer = require('firebase-server');

new FirebaseServer({port: 9000, address: '127.0.0.1'}, 'localhost:9000', {server: {url: 'localhost:5432'}}).setAuthSecret('owner');
