import unittest


class PassingTest(unittest.TestCase):
    def test_addition(self):
        self.assertEqual(4, 2 + 2)
